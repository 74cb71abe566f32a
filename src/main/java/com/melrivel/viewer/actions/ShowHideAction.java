/*
 * Opens the editor's show/hide tool inside a confirmation dialog, then refreshes the matching tool
 * on the editor's context bar.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import javax.swing.JOptionPane;

public class ShowHideAction extends DesignerAction {
    private final Editor3D editor;

    public ShowHideAction(Editor3D editor) {
        super("SHOW_HIDE");
        this.editor = editor;
        this.setShortDescription("Select which parts to show or hide");
        this.setName("Show/ Hide Parts");
    }

    @Override
    public void actionPerformed(DesignerActionEvent e) {
        // With no editor, the action does nothing.
        if (null != editor) {
            ShowHideTool showHideTool = new ShowHideTool(editor);
            // The dialog supplies its own title, so the tool's panel title is hidden.
            showHideTool.getPanelTitle().setVisible(false);
            // The chosen option is ignored, and any way of closing the dialog leads to the refresh
            // below.
            JOptionPane.showConfirmDialog(editor, showHideTool.getComponent(), "Show Parts", JOptionPane.DEFAULT_OPTION);
            editor.getContextBar().getTool(Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT).updateTool(new DesignerActionEvent(editor));
        }
    }
}
