/*
 * Callback that receives a boolean when the editor's draw or pan state changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface EditorDrawPanChangedListener {

    void onDrawChanged(boolean drawChanged);

}
