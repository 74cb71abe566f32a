/*
 * Toolbar panel with undo and redo buttons bound to the editor action manager's actions and laid
 * out horizontally. The constructor sets the layout in initTool before buildToolButtons adds the
 * buttons. The tool ignores update and mode-change events.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actions.RedoAction;
import com.melrivel.viewer3D.modular.editor.actions.UndoAction;

import javax.swing.BoxLayout;

public class Editor3DUndoRedoTool extends Editor3DPanelTool {

    public Editor3DUndoRedoTool(Editor3D editor) {
        super("UndoRedoTool", Tool.TOOL_TYPE.UNDO_REDO_TOOL);
        initTool();
        buildToolButtons(editor.getActionManager().getUndoAction(), editor.getActionManager().getRedoAction());
    }

    private void initTool() {
        // A BoxLayout is tied to the container it is built with, so it must be given this same
        // component.
        this.getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.X_AXIS));
    }

    private void buildToolButtons(UndoAction undoAction, RedoAction redoAction) {
        //Add Undo and Redo Buttons
        DesignerButton undoButton = new DesignerButton(undoAction);
        DesignerButton redoButton = new DesignerButton(redoAction);
        // With an X_AXIS BoxLayout the order of adding fixes left-to-right placement, so redo sits
        // to the left of undo.
        this.getComponent().add(redoButton);
        this.getComponent().add(undoButton);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        //do nothing. No Updates will be needed.
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        //do nothing. No Updates will be needed.
    }
}
