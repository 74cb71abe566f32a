/*
 * Lets the 2D mode help toolbar tool act as a 3D tool adapter. Its help text follows the current
 * mode, taken first from the event's mode manager and then again from the mode manipulator during
 * refreshTool. The hooks inherited from the 2D tool hierarchy have empty bodies or return null or
 * false, because 3D updates come in through the DesignerActionEvent methods.
 */
package com.melrivel.viewer3D.modular.editor.tools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ModeHelpTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.event.ActionEvent;

public class Adapted3DModeHelpTool extends ModeHelpTool implements Editor3DToolAdapter {
    private String toolName;
    private Tool.TOOL_TYPE toolType;
    private final Mode3DManipulator modeManipulator;

    public Adapted3DModeHelpTool(Mode3DManipulator modeManipulator, String toolName, Tool.TOOL_TYPE toolType) {
        // No 2D editor is passed to the parent; the mode manipulator below is the only source of
        // mode state.
        super(null);
        this.toolName = toolName;
        this.toolType = toolType;
        this.modeManipulator = modeManipulator;
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        // The event must carry a mode manager that has a current mode. refreshTool then reads the
        // help text again from the manipulator and redraws the panel.
        setModeHelpText(evt.getModeManager().getCurrentMode().getHelpText());
        refreshTool();
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        // Delegates to updateTool, so a mode change refreshes the help text like any other update.
        updateTool(evt);
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        // The help panel is shown for every event and every mode.
        return true;
    }

    @Override
    public void setComponentVisible(boolean visible) {
    }

    @Override
    public void refreshTool() {
        // Each link in the chain is checked for null. If any link is missing, the help text
        // already set stays as it is, and the component is still revalidated.
        if (null != modeManipulator && null != modeManipulator.getModeManager()
                && null != modeManipulator.getModeManager().getCurrentMode()) {
            this.setModeHelpText(modeManipulator.getModeManager().getCurrentMode().getHelpText());
        }

        // Revalidating lays out the component again to fit the new text before the collapsible
        // panel refreshes.
        this.getComponent().revalidate();
        this.getCollapsibleHelpPanel().refreshTool();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return null;
    }

    @Override
    public void checkVisible() {

    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return null;
    }

    @Override
    public String getToolName() {
        return toolName;
    }

    @Override
    public void setToolName(String toolName) {
        this.toolName = toolName;

    }

    @Override
    public Tool.TOOL_TYPE getToolType() {
        return toolType;
    }

    @Override
    public void setToolType(Tool.TOOL_TYPE toolType) {
        this.toolType = toolType;
    }

    /**
     * The ActionEvent overloads come from the 2D tool contract. Here updating does nothing and the
     * tool reports itself hidden.
     */
    @Override
    public void updateTool(ActionEvent evt) {
    }

    @Override
    public boolean isToolVisible(ActionEvent evt) {
        return false;
    }

    @Override
    public Editor getEditor() {
        return null;
    }

    @Override
    public SelectionManager getSelectionManager() {
        return null;
    }

    @Override
    public void update() {
    }

    @Override
    public void onRefreshTool() {
        super.onRefreshTool();
    }

    @Override
    public void refreshAllTools() {
    }

    @Override
    public void repaintCanvas() {
    }

}
