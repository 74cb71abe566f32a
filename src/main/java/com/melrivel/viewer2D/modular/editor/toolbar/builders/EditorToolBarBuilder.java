/*
 * Contract between the toolbar director and its builders: one method per tool, each returning an
 * Editor2DTool for the given editor. Group methods bundle tools into named ToolGroups, and
 * getToolBar gives the toolbar they go on. Implementations in this package signal an omitted tool
 * by returning null.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;

public interface EditorToolBarBuilder {
  public Editor2DTool buildAcceptAndCloseButton(Editor editor);
  public Editor2DTool buildRejectAndCloseButton(Editor editor);

  public Editor2DTool buildSymmetryButton(Editor editor);

  public Editor2DTool buildCutButton(Editor editor);
  public Editor2DTool buildCopyButton(Editor editor);
  public Editor2DTool buildPasteButton(Editor editor);

  public Editor2DTool buildShowPartTreeButton(Editor editor);
  public Editor2DTool buildZoomInButton(Editor editor);
  public Editor2DTool buildZoomOutButton(Editor editor);
  public Editor2DTool buildResetViewButton(Editor editor);

  public Editor2DTool buildGridToggleButton(Editor editor);
  public Editor2DTool buildGridSizeButton(Editor editor);
  public Editor2DTool buildGridSnapButton(Editor editor);

  public Editor2DTool buildUndoButton(Editor editor);
  public Editor2DTool buildRedoButton(Editor editor);
  public Editor2DTool buildPanButton(Editor editor);


  public Editor2DTool buildShowOutsideButton(Editor editor);
  public Editor2DTool buildShowInsideButton(Editor editor);

  /**
   * The director calls these five in declaration order and adds the results to getToolBar's
   * toolbar in that same order. Of the single-tool methods, it calls only buildSymmetryButton
   * itself.
   */
  public ToolGroup buildChangesGroupTool(Editor editor);
  public ToolGroup buildViewGroupTool(Editor editor);
  public ToolGroup buildEditGroupTool(Editor editor);
  public ToolGroup buildPartViewGroupTool(Editor editor);
  public ToolGroup buildGridGroupTool(Editor editor);

  public EditorToolBar getToolBar();
}
