/*
 * Sets up the context bar for a 3D-view editor by overriding the base builder's tool factories.
 * Every builder overridden here returns null except the 3D visibility tool, which is built against
 * this editor narrowed to ViewThing3DEditor. The editor passed to the constructor is stored by the
 * base builder and read back by getEditor.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AddToLibraryTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.ReplacePlaceholderFromLibraryTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.ReplacePlaceholderWithFastenerTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.UnGroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.PathTypeSelectorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ViewThing3DVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SVGToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveImageToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveVectorGraphicToFileTool;

public class ViewThing3DEditorContextBarBuilder extends EditorContextBarBuilder {

  /**
   * Accepts any Editor, so a non-3D editor is not rejected here but only when getEditor performs
   * its cast.
   */
  public ViewThing3DEditorContextBarBuilder(Editor editor) {
    super(editor);
  }

  @Override
  public ViewThing3DEditor getEditor() {
    // Narrows the stored editor with a cast; a plain Editor that is not a ViewThing3DEditor throws
    // ClassCastException at this point.
    return (ViewThing3DEditor) this.editor;
  }

  //SILK TOOLBAR
  @Override
  public SaveVectorGraphicToFileTool buildSaveVectorGraphicToFileTool() {
    // All three silk-toolbar builders return null for this editor.
    return null;
  }

  @Override
  public SaveImageToFileTool buildSaveImageToFileTool() {
    return null;
  }

  @Override
  public SVGToFileTool buildSVGToFileTool() {
    return null;
  }

  //EDIT TOOLBAR
  @Override
  public ReplaceFastenerTool buildReplaceFastenerTool() {
    // The edit toolbar's fastener replacement also returns null.
    return null;
  }

  //ASSEMBLY TOOLBAR
  @Override
  public EditAssemblyThing2DTool buildEditAssemblyThing2DTool() {
    // Each assembly-toolbar builder, including grouping and ungrouping, returns null here.
    return null;
  }

  @Override
  public AddToLibraryTool buildAddToLibraryTool() {
    return null;
  }

  @Override
  public ReplacePlaceholderFromLibraryTool buildReplacePlaceholderFromLibraryTool() {
    return null;
  }

  @Override
  public ReplacePlaceholderWithFastenerTool buildReplacePlaceholderWithFastenerTool() {
    return null;
  }

  @Override
  public UnGroupTool buildUnGroupTool() {
    return null;
  }

  @Override
  public GroupTool buildGroupTool() {
    return null;
  }

  //PROPERTY TOOLBAR
  @Override
  public ViewThing3DVisibilityTool buildViewThing3DVisibilityTool() {
    // This is the only tool built by this class, and it receives the narrowed editor from
    // getEditor.
    return new ViewThing3DVisibilityTool(getEditor());
  }

  @Override
  public VisibilityTool buildVisibilityTool() {
    // The generic visibility tool and the path type selector both return null, leaving the 3D
    // visibility tool as the only property tool.
    return null;
  }

  @Override
  public PathTypeSelectorTool buildPathTypeSelectorTool() {
    return null;
  }
}
