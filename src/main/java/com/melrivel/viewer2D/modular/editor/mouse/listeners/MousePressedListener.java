/*
 * Callback receiving the mouse position in inches on a press.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MousePressedListener {
    public void onMousePressed(double[] mousePosInches);
}
