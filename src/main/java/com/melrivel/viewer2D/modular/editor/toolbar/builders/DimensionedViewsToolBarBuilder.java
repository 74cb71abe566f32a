/*
 * Strips the default toolbar down to viewing tools. Part tree, inside and outside, cut, copy,
 * paste, accept, reject and symmetry all return null, so undo and redo are the only real edit
 * tools, while the view and grid groups stay as in the default.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;

public class DimensionedViewsToolBarBuilder extends DefaultToolBarBuilder {
  public DimensionedViewsToolBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
  public Editor2DTool buildShowPartTreeButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildShowInsideButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildShowOutsideButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildCutButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildCopyButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildPasteButton(Editor editor) { return null; }

  /**
   * With both change tools null, the inherited Changes group is still created and receives two
   * nulls.
   */
  @Override
  public Editor2DTool buildAcceptAndCloseButton(Editor editor) {
    return null;
  }

  @Override
  public Editor2DTool buildRejectAndCloseButton(Editor editor) {
    return null;
  }

  @Override
  public Editor2DTool buildSymmetryButton(Editor editor) {
    return null;
  }

}
