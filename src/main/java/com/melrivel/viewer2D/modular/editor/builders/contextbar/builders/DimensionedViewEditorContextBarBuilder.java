package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * Context bar builder for the DimensionedViewEditor; it keeps every tool of the base builder.
 */
public class DimensionedViewEditorContextBarBuilder extends EditorContextBarBuilder {

  public DimensionedViewEditorContextBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
  public DimensionedViewEditor getEditor() {
    // The factory hands this builder only a DimensionedViewEditor.
    return (DimensionedViewEditor) this.editor;
  }
}
