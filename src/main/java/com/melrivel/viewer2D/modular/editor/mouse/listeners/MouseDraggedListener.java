/*
 * Callback receiving the mouse position in inches during a drag.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseDraggedListener {
    public void onMouseDragged(double[] mousePosInches);
}
