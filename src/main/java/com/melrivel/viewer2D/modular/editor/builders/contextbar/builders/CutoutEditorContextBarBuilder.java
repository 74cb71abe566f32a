package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * Context bar builder for the CutoutEditor; it keeps every tool of the base builder.
 */
public class CutoutEditorContextBarBuilder extends EditorContextBarBuilder {

  public CutoutEditorContextBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
  public CutoutEditor getEditor() {
    // The factory hands this builder only a CutoutEditor.
    return (CutoutEditor) this.editor;
  }
}
