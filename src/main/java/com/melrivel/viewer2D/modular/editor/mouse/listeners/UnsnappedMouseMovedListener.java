/*
 * Callback for mouse moves in inches, with a flag to turn off snapping.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface UnsnappedMouseMovedListener {
    public void onUnsnappedMouseMoved(double[] mousePosInches, boolean noSnapping);
}
