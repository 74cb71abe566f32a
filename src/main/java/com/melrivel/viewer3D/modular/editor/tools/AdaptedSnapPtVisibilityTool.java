/*
 * Lets the 2D snap point visibility tool act as a 3D tool adapter. Whether its component is shown
 * follows the draw manipulator's drawsSnapPts flag, which both updateTool and isToolVisible read.
 */
package com.melrivel.viewer3D.modular.editor.tools;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.Editor2DSnapPtVisibilityTool;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

public class AdaptedSnapPtVisibilityTool extends Editor2DSnapPtVisibilityTool implements Editor3DToolAdapter {
    private String toolName;
    private Tool.TOOL_TYPE toolType;

    public AdaptedSnapPtVisibilityTool(Draw3DManipulator renderHandler, String toolName, Tool.TOOL_TYPE toolType) {
        // The parent gets no 2D editor, so the draw manipulator is set right after it. Every later
        // call reads its flag, so renderHandler must not be null.
        super(null);
        this.setDrawManipulator(renderHandler);
        this.toolName = toolName;
        this.toolType = toolType;
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        // Shows or hides the component to match the flag, then refreshes. For example, if
        // drawsSnapPts returns false, the component is hidden before refreshTool runs.
        setComponentVisible(getDrawManipulator().drawsSnapPts());
        refreshTool();
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        // A mode change is handled the same as any other update.
        updateTool(evt);
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        // Gives the same answer that updateTool applies to the component.
        return getDrawManipulator().drawsSnapPts();
    }

    @Override
    public void setComponentVisible(boolean visible) {
        // Works on the Swing component directly, so the parent's own visibility logic is not used
        // here.
        getComponent().setVisible(visible);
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

}
