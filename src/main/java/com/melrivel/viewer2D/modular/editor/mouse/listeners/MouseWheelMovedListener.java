/*
 * Callback for wheel rotation steps plus the pre-move mouse position in inches.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseWheelMovedListener {
    public void onMouseWheelMoved(int wheelRotation, double[] oldMousePosInches);
}
