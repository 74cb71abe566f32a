package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.AssemblyThing2DEditor;
import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * Context bar builder for the AssemblyThing2DEditor; it keeps every tool of the base builder.
 */
public class AssemblyThing2DEditorContextBarBuilder extends EditorContextBarBuilder {

  public AssemblyThing2DEditorContextBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
  public AssemblyThing2DEditor getEditor() {
    // The factory hands this builder only a AssemblyThing2DEditor.
    return (AssemblyThing2DEditor) this.editor;
  }
}
