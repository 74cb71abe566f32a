/*
 * Deprecated callback that receives the Editor when its Thing2D to draw changes, and returns a
 * boolean.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.Editor;

@Deprecated
public interface EditorThing2DToDrawChangedListener {

    boolean onThing2DToDrawChanged(Editor editor);

}
