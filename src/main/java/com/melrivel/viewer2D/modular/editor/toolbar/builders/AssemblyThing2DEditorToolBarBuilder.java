/*
 * Keeps the default toolbar but returns null for the part-tree, show-inside and show-outside
 * tools. The inherited part-view group receives null in those slots, and no root-thing listeners
 * get registered.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;

public class AssemblyThing2DEditorToolBarBuilder extends DefaultToolBarBuilder {
  public AssemblyThing2DEditorToolBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
   public Editor2DTool buildShowPartTreeButton(Editor editor) { return null; }
  @Override
  public Editor2DTool buildShowInsideButton(Editor editor) { return null; }

  @Override
  public Editor2DTool buildShowOutsideButton(Editor editor) { return null; }

}
