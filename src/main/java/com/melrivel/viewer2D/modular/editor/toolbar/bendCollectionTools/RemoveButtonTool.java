/*
 * Remove button of a bend-collection panel that takes the panel down. On press it clears the
 * selection and removes both the owning BendCollectionButtonTool and its combo tool from the
 * editor's context bar. It then rechecks the context, resets the editor's bend collections and
 * repaints. getEditor assumes an UnBentViewCreationEditor, and the button is visible only in that
 * editor and only while the combo has entries.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

class RemoveButtonTool extends ContextButtonTool {
    private final BendCollectionButtonTool bendCollectionButtonTool;

    // initializers
    public RemoveButtonTool(Editor editor, BendCollectionButtonTool bendCollectionButtonTool) {
        super("Remove", editor, true);
        this.bendCollectionButtonTool = bendCollectionButtonTool;
    }

    @Override
    public void onButtonPressed() {
        onButton();
    }

    @Override
    public void onButton() {
        getSelectionManager().clearSelection();

        final UnBentViewCreationEditor partiallyBentViewEditor = getEditor();
        final EditorContextBar contextBar = partiallyBentViewEditor.getContextBar();
        // Both the panel and its combo tool are removed, because the combo is a separate context
        // tool that would otherwise stay on the bar.
        contextBar.removeContextTool(bendCollectionButtonTool);
        contextBar.removeContextTool(bendCollectionButtonTool.getBendCollectionComboTool());
        contextBar.checkContext(); // make sure other buttons get made visible

        partiallyBentViewEditor.resetBendCollections();

        partiallyBentViewEditor.getCanvas().repaint();
    }

    @Override
    public UnBentViewCreationEditor getEditor() {
        // The cast throws ClassCastException for any other editor type, so onButton must only run
        // in an UnBentViewCreationEditor.
        return (UnBentViewCreationEditor) editor;
    }

    @Override
    public void checkVisible() {
        final boolean visible = !bendCollectionButtonTool.getBendCollectionComboTool().isEmpty() && editor instanceof UnBentViewCreationEditor;
        this.getComponent().setVisible(visible);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

}
