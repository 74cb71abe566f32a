/*
 * Callback receiving the new boolean whenever the showing-bottom state changes.
 */
package com.melrivel.viewer2D.modular.canvas.listeners;

public interface CanvasShowingBottomChangedListener
{
    void onShowingBottomChanged(boolean showingBottom);
}
