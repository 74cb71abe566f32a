/*
 * Callback receiving the mouse position in inches when it enters.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseEnteredListener {
    public void onMouseEntered(double[] mousePosInches);
}
