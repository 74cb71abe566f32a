/*
 * A context-bar button that mirrors the selected things horizontally through
 * EditorPlacementUtils.mirrorSelectedThingsInX. It reports its edit as a MODIFIED undo action. The
 * one-argument constructor turns autoUpdate on.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.actionTools;

import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

public class MirrorXTool extends ContextButtonTool {

    public MirrorXTool(Editor editor){
        this(editor, true);
    }

    public MirrorXTool(Editor editor, boolean AutoUpdate) {
        super("Mirror X", editor, AutoUpdate);
        setIcon("/com/melrivel/icons/mirror_horizontal.png");
        this.getComponent().setToolTipText("Mirror Parts Horizontally");
    }

    @Override
    public void onButton() {
        SelectionManager selectionManager = this.getSelectionManager();
        // With an empty selection it returns without calling the mirror utility.
        if (!selectionManager.hasSomethingSelected()) return;
        EditorPlacementUtils.mirrorSelectedThingsInX(editor);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return  UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    @Override
    public void checkVisible() {
        // The button shows only while something is selected, and this matches the guard in
        // onButton.
        this.getComponent().setVisible(this.getSelectionManager().hasSomethingSelected());
    }
}
