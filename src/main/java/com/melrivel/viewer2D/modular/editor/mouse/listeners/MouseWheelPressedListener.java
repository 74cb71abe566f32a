/*
 * Callback receiving the mouse position in inches on a wheel press.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseWheelPressedListener {
    public void onMouseWheelPressed(double[] mousePosInches);
}
