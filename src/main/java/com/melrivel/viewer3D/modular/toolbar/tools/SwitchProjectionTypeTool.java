/*
 * Toolbar panel with one button that toggles the camera between perspective and orthographic
 * projection. A press checks the type of the current projection state and sets the other mode
 * against the rendered root thing. It then resets the view and relabels the button with the mode
 * it would switch to next. Update and mode-change events only refresh the label. When the
 * manipulator has no camera, presses do nothing and the label is never set.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLPerspectiveState;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

public class SwitchProjectionTypeTool extends Editor3DPanelTool {

    private final View3DManipulator view3DManipulator;
    private DesignerButton switchProjTypeButton;

    public SwitchProjectionTypeTool(final View3DManipulator view3DManipulator) {
        super("SwitchProjectionTypeTool", Tool.TOOL_TYPE.SWITCH_PROJECTION_TYPE_TOOL);
        this.view3DManipulator = view3DManipulator;
        initTool();
        buildButton();
    }

    private void initTool() {
        getComponent().setLayout(new BorderLayout());
    }

    private void buildButton() {
        switchProjTypeButton = new DesignerButton();
        switchProjTypeButton.addActionListener(this::onSwitchProjTypePressed);
        getComponent().add(switchProjTypeButton);
        // The text is set only after the field is assigned, because updateButtonText writes to the
        // field.
        updateButtonText();
    }

    public void onSwitchProjTypePressed(final ActionEvent evt) {
        final Camera camera = view3DManipulator.getCamera();
        if (null != camera) {
            // The projection changes only when there is a thing to render, but the view reset and
            // the relabel below run either way.
            view3DManipulator.getThing3DToRender().ifPresent(root -> {
                // Any projection state that is not GLPerspectiveState counts as orthographic, so a
                // press switches it to perspective.
                if (camera.getProjState() instanceof GLPerspectiveState) {
                    view3DManipulator.getCamera().setProjState(ViewState.PROJECTION_MODE.ORTHOGRAPHIC, root);
                } else {
                    view3DManipulator.getCamera().setProjState(ViewState.PROJECTION_MODE.PERSPECTIVE, root);
                }
            });
            view3DManipulator.resetView(true);
            updateButtonText();
        }

    }

    private void updateButtonText() {
        final Camera camera = view3DManipulator.getCamera();
        if (null != camera) {
            // The label names the target mode, so a perspective camera shows "Switch to
            // Orthographic"; the HTML splits the text over two centred lines.
            if (camera.getProjState() instanceof GLPerspectiveState) {
                final String text = "<html><center>Switch to<br>Orthographic</center></html>";
                switchProjTypeButton.setText(text);
            } else {
                final String text = "<html><center>Switch to<br>Perspective</center></html>";
                switchProjTypeButton.setText(text);
            }
        }
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        updateButtonText();
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        updateButtonText();
    }

    @Override
    public void refreshTool() {
        // This tool throws on refresh, so callers must not call refreshTool on it.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
