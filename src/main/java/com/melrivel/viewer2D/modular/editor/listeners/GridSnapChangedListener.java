/*
 * Callback that receives the grid snap flag after it changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface GridSnapChangedListener {

    void onGridSnapChanged(boolean gridSnapShowing);

}
