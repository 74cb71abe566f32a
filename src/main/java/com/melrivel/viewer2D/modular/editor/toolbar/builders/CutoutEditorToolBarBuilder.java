/*
 * Keeps the default toolbar with three tools dropped: part tree, show inside and show outside come
 * back null. That leaves the separator as the only real entry in the part-view group.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;

public class CutoutEditorToolBarBuilder extends DefaultToolBarBuilder {
  public CutoutEditorToolBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
   public Editor2DTool buildShowPartTreeButton(Editor editor) { return null; }
  @Override
  public Editor2DTool buildShowInsideButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildShowOutsideButton(Editor editor) { return null; }

}
