/*
 * Callback that receives the Editor when that editor is closing.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.Editor;

public interface EditorClosingListener {

    void onEditorClosing(Editor editor);

}
