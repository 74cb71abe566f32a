/*
 * Callback interface for code that reacts when focus is lost.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface FocusLostListener {
    public void onFocusLost();
}
