/*
 * Configures a toolbar builder for a preview editor by extending DefaultToolBarBuilder and
 * trimming it down. The constructor switches off group separation on the toolbar, and the view
 * group is kept but built without its name showing. The part view group builder and a set of
 * button builders return null instead of the inherited tool: symmetry, the three grid buttons,
 * part tree, inside and outside visibility, cut, copy, paste, undo, redo, and accept and reject
 * close.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;

public class PreviewToolBarBuilder extends DefaultToolBarBuilder {

    public PreviewToolBarBuilder(Editor editor) {
        super(editor);
        // Group separation is a setting on the whole toolbar, while setShowGroupName below affects
        // only the one view group it is called on.
        getToolBar().setUseGroupSeparation(false);
    }

    @Override
    public ToolGroup buildPartViewGroupTool(Editor editor) {
        // The part view group is dropped for previews by returning null instead of a ToolGroup.
        return null;
    }

    @Override
    public ToolGroup buildViewGroupTool(Editor editor) {
        // The parent's view group is reused and only its name is hidden; the result is used
        // without a null check, so the parent must return a group here.
        ToolGroup toolGroup = super.buildViewGroupTool(editor);
        toolGroup.setShowGroupName(false);
        return toolGroup;
    }

    /**
     * From here to the end, each builder returns null in place of the inherited tool.
     */
    @Override
    public Editor2DTool buildSymmetryButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildGridToggleButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildGridSizeButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildGridSnapButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildShowPartTreeButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildShowInsideButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildShowOutsideButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildCutButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildCopyButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildPasteButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildUndoButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildRedoButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildAcceptAndCloseButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildRejectAndCloseButton(Editor editor) {
        return null;
    }
}
