/*
 * Callback told whether the bottom side is now being drawn.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface EditorSideChangedListener {

    void onSideChanged(boolean drawingBottom);

}
