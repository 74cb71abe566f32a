/*
 * Base for tools that edit the current 3D selection through a shared Selection3DManipulator.
 * updateSelection runs a fixed sequence: drop any held item, record one undo entry per selected
 * object using the subclass's undo type, let the subclass apply its change, hand the resulting
 * design-check results to the registered handlers, and repaint. Visibility requires both the
 * parent's rule and canUseOnSelection.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Selectable3D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.util.Optional;

public abstract class Editor3DSelectionEditTool extends Editor3DPanelTool {

    protected final Selection3DManipulator selectionEditor;

    public Editor3DSelectionEditTool(final Selection3DManipulator selectionEditor, final String toolName, final Tool.TOOL_TYPE toolType) {
        super(toolName, toolType);
        this.selectionEditor = selectionEditor;
    }

    /**
     * Subclasses apply their edit here and return the check results, which are then passed to the
     * result handlers.
     */
    public abstract DesignCheckResults doUpdateToSelectedObject();

    public abstract UndoItem.UNDO_ACTION_TYPE getUndoActionType();

    public void updateSelection() {
        selectionEditor.clearHeldItem();
        final UndoItem.UNDO_ACTION_TYPE undoType = getUndoActionType();
        // One undo entry is recorded per selected object, all of the same type.
        for (Selectable3D t : selectionEditor.getSelectionManager().getSelected3Ds()) {
            selectionEditor.addUndo(t, undoType);
        }
        final DesignCheckResults designCheckResults = doUpdateToSelectedObject();
        selectionEditor.getResultHandlerManager().useHandlers(designCheckResults);
        selectionEditor.repaintCanvas();
    }

    /**
     * Requires exactly one selected object that either passes checkIfUserEditable or passes
     * sameVisibilty.
     */
    public boolean canUseOnSelection() {
        return selectionEditor.getSelectionManager().has1Selected()
                && (selectionEditor.checkIfUserEditable(selectionEditor.getSelectionManager().getSelected()) || selectionEditor.sameVisibilty(selectionEditor.getSelectionManager().getSelected()));
    }

    @Override
    public boolean isToolVisible(final DesignerActionEvent evt) {
        return super.isToolVisible(evt) && this.canUseOnSelection();
    }

    /**
     * Empty when the selection manager has no single selected object.
     */
    public Optional<Selectable3D> getSelection() {
        return Optional.ofNullable(selectionEditor.getSelectionManager().getSelected());
    }
}
