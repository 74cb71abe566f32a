/*
 * Callback receiving the mouse position in inches when it exits.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseExitedListener {
    public void onMouseExited(double[] mousePosInches);
}
