/*
 * Callback for mouse moves in inches, with a flag about snapping.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseMovedListener {
    public void onMouseMoved(double[] mousePosInches, boolean snapToUnsnappedItem);
}
