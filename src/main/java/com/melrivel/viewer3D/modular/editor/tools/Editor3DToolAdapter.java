/*
 * Contract for tools that already extend a 2D tool class and so cannot extend the 3D tool base.
 * Editor3DAdaptedTool wraps an implementation and forwards its tool calls to these methods.
 */
package com.melrivel.viewer3D.modular.editor.tools;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * Interface does not extend Tool or EditorTool
 */
public interface Editor3DToolAdapter {
    public void updateTool(DesignerActionEvent evt);

    public void updateToolNewMode(ModeChangeActionEvent evt);

    /**
     * Editor3DAdaptedTool returns this answer as its own visibility for the event.
     */
    public boolean isToolVisible(DesignerActionEvent evt);

    public void setComponentVisible(boolean visible);

    public void refreshTool();

    /**
     * The name and type are copied into the wrapping tool when it is constructed.
     */
    public String getToolName();

    public void setToolName(String toolName);

    public Tool.TOOL_TYPE getToolType();

    public void setToolType(Tool.TOOL_TYPE toolType);

    public JComponent getComponent();

    public void updateToolFont(Font font);
}
