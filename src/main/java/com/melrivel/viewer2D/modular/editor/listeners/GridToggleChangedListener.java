/*
 * Callback that receives whether the grid is showing after a toggle.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface GridToggleChangedListener {

    void onGridToggleChanged(boolean gridShowing);

}
