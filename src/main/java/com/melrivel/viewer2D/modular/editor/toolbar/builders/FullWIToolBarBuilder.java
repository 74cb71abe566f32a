/*
 * Keeps the view, grid, symmetry and inside/outside tools but returns null for part tree, cut,
 * copy, paste, accept and reject. The edit group is left with undo and redo, and the Changes group
 * with no real tools.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;

public class FullWIToolBarBuilder extends DefaultToolBarBuilder {
  public FullWIToolBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
   public Editor2DTool buildShowPartTreeButton(Editor editor) { return null; }
  @Override
  public Editor2DTool buildCutButton(Editor editor) { return null; }
  @Override
  public Editor2DTool buildCopyButton(Editor editor) { return null; }
  @Override
  public Editor2DTool buildPasteButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildAcceptAndCloseButton(Editor editor) {
    return null;
  }

  @Override
  public Editor2DTool buildRejectAndCloseButton(Editor editor) {
    return null;
  }

}
