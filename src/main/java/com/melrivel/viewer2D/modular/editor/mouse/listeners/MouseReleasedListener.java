/*
 * Callback receiving the mouse position in inches on a release.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseReleasedListener {
    public void onMouseReleased(double[] mousePosInches);
}
