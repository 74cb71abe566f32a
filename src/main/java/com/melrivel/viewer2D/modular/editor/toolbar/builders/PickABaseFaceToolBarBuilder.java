/*
 * Drops the change, symmetry and inside/outside tools by returning null, while keeping the part
 * tree, edit, view and grid tools from the default builder.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Editor2dButtonTool;

public class PickABaseFaceToolBarBuilder extends DefaultToolBarBuilder {
  public PickABaseFaceToolBarBuilder(Editor editor) {
    super(editor);
  }

  /**
   * The narrower return type Editor2dButtonTool is allowed as a covariant override; the value is
   * still null.
   */
  @Override
  public Editor2dButtonTool buildAcceptAndCloseButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildSymmetryButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildShowInsideButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildShowOutsideButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildRejectAndCloseButton(Editor editor) {
    return null;
  }

}
