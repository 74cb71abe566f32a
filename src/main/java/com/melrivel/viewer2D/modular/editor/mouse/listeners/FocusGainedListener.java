/*
 * Callback interface for code that reacts when focus is gained.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface FocusGainedListener {
    public void onFocusGained();
}
