/*
 * Toolbar panel holding one icon button bound to the editor's reset-viewpoint action. It hides
 * itself when the event source's context bar already offers a reset-view context tool, so only one
 * of the two appears. It ignores update and mode-change events.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.IContextBar;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.FlowLayout;

public class Editor3DResetViewTool extends Editor3DPanelTool{

    public Editor3DResetViewTool(Editor3D editor) {
        super("ResetView",Tool.TOOL_TYPE.RESET_VIEW_BUTTON_TOOL);
        this.getComponent().setLayout(new FlowLayout());

        addResetViewButton(editor);
    }

    private void addResetViewButton(Editor3D editor) {
        this.getComponent().add(new DesignerButton("com/melrivel/icons/editor3d/view-reset.png", editor.getActionManager().getResetViewPointAction()));
    }
    
    @Override
    public void updateTool(DesignerActionEvent evt) {
        //do nothing. No Updates will be needed.
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        //do nothing. No Updates will be needed.
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        // A null context bar counts as having no competing tool, so the button stays visible.
        IContextBar contextBar = evt.getSource().getContextBar();
        
        if (null != contextBar) {
        	if (contextBar.hasTool(Tool.TOOL_TYPE.RESET_VIEW_CONTEXT)) {
        		return false;
        	}
        }
    	return true;
    }

    @Override
    public void refreshTool() {
        // This tool throws on refresh, so callers must not call refreshTool on it.
        throw new UnsupportedOperationException("Not supported yet."); 
    }
    
}
