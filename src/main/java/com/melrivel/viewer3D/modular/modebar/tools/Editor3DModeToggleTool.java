/*
 * Wraps a mode action in a toggle button so it can sit on the mode bar as an editor tool. The
 * button is made once from the action. The mode is read back from that action, while selection,
 * label and font calls go straight to the button. Visibility is always true, and the refresh,
 * update and mode-change hooks do nothing.
 */
package com.melrivel.viewer3D.modular.modebar.tools;

import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actions.Editor3DModeAction;

import java.awt.Font;

public class Editor3DModeToggleTool extends Editor3DTool {

    private final DesignerToggleButton toggleButton;

    public Editor3DModeToggleTool(Editor3DModeAction action, String toolName, Tool.TOOL_TYPE toolType) {
        super(toolName, toolType);
        toggleButton = new DesignerToggleButton(action);
        toggleButton.setVisible(true);
    }

    public EDITOR_MODES getMode() {
        // Casts the button's current action, so this relies on no other action type having been
        // set on the component that getComponent hands out.
        return ((Editor3DModeAction) toggleButton.getAction()).getMode();
    }

    public void setSelected(boolean selected) {
        toggleButton.setSelected(selected);
    }


    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        return true;
    }

    @Override
    public void refreshTool() {
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
    }

    @Override
    public void setToolName(String toolName) {
        super.setToolName(toolName);
        toggleButton.setText(toolName);
    }

    @Override
    public DesignerToggleButton getComponent() {
        return toggleButton;
    }

    @Override
    public void updateToolFont(Font font) {
        toggleButton.setFont(font);
        // Revalidating after the font change makes the layout recompute the button's size for the
        // new font.
        toggleButton.revalidate();
    }


}
