package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer.tools.Tool;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Abstract class to simplify tool creation
 *
 */
public abstract class PanelTool implements Tool {

    /**
     * Tools share one panel; subclasses add their own content to it and may replace its layout.
     */
    private final JPanel panel;

    /**
     * Returns the panel associated with this tool
     *
     * @return panel for the tool
     */
    @Override
    public JPanel getComponent() {
        return panel;
    }

    /**
     * Constructor for a basic toolbar which implements the need methods for a
     * canvas tool. Basic toolbars consist of a panel with a box layout and an
     * etched border.
     *
     */
    public PanelTool() {
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Updates the tool display.
     *
     * @param evt trigger event
     */
    @Override
    public void updateTool(ActionEvent evt) {
        // The event is ignored; every update is a full refresh.
        refreshTool();
    }

    /**
     * Sets the visibility of the tool's panel
     *
     * @param visible if true, panel set to visible
     */
    @Override
    public void setComponentVisible(boolean visible) {
        panel.setVisible(visible);
    }

    /**
     * Checks is the tool is visible
     *
     * @return true if visible
     */
    @Override
    public boolean isToolVisible(ActionEvent evt) {
        return panel.isVisible();
    }

    /**
     * Checks the tool type associated with this tool
     *
     * @return tool type
     */
    @Override
    public Tool.TOOL_TYPE getToolType() {
        return Tool.TOOL_TYPE.TOOL;
    }
}
