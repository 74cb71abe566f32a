/*
 * Toolbar panel with a Save View button that makes the camera's current viewpoint its default. On
 * a press it stamps the wireframe flag onto the current viewpoint and stores a copy as the
 * default. If a show-hide tool exists, it passes that tool's shown and hidden part IDs to the
 * manipulator, and it then notifies listeners with the viewpoint. The wireframe field is set from
 * outside and read only at press time. The panel hides itself when the context bar offers a
 * save-view context tool.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.things.id.ID;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.IContextBar;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

public class Editor3DSaveViewTool extends Editor3DPanelTool {

    private final View3DManipulator view3DManipulator;
    private final ActionEventNotifier notifier;
    /**
     * Written into the viewpoint on each save; it is false until setWireframe is called.
     */
    private boolean wireframe;

    public Editor3DSaveViewTool(final ActionEventNotifier notifier,
                                final View3DManipulator view3DManipulator) {
        super("SaveView", Tool.TOOL_TYPE.SAVE_VIEW_BUTTON_TOOL);
        this.notifier = notifier;
        this.view3DManipulator = view3DManipulator;
        initTool();
    }

    private void initTool() {
        final DesignerButton saveViewButton = new DesignerButton();
        saveViewButton.setText("Save View");
        saveViewButton.addActionListener(this::onSaveViewButtonPressed);
        saveViewButton.setAlignmentX(0.5f);
        getComponent().add(saveViewButton);
    }

    private void onSaveViewButtonPressed(final ActionEvent e) {
        final Camera camera = view3DManipulator.getCamera();
        final ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

        // The flag is set on the live current viewpoint before copying, so the current viewpoint
        // and the stored default both carry it.
        viewPoint.setWireframe(wireframe);
        // What is stored is the result of copy(), not the live current viewpoint object.
        camera.getProperties().setDefaultViewPoint(viewPoint.copy());

        // With no show-hide tool, the part visibility lists are left as they are and only the
        // viewpoint is saved.
        final Optional<ShowHideTool> showHideTool = view3DManipulator.getShowHideTool();
        if (showHideTool.isPresent()) {
            final List<ID> showPartIDs = showHideTool.get().getShows();
            final List<ID> dontShowPartIDs = showHideTool.get().getDontShows();
            // The argument order is the hidden IDs first, then the shown IDs.
            view3DManipulator.updateDndListForRenderedThing3D(dontShowPartIDs, showPartIDs);
        }

        // Listeners receive the live current viewpoint, not the stored copy.
        notifier.onViewChanged(viewPoint);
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
        IContextBar contextBar = evt.getSource().getContextBar();

        // A null context bar means no competing save-view tool, so the button shows.
        if (null != contextBar) {
            if (contextBar.hasTool(Tool.TOOL_TYPE.SAVE_VIEW_CONTEXT)) {
                return false;
            }
        }
        return true;
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    @Override
    public void refreshTool() {
        // A refresh only revalidates the panel's layout.
        getComponent().revalidate();
    }
}
