/*
 * Turns a left-button release over a solid into opening a face editor, then switches the editor
 * back to move mode. The release handler passes the hovered solid to onSolidPicked, which accepts
 * only a ThickFace that is pickable or any ThickFace for a mechanical admin. onFacePicked then
 * either launches a new editor on the event thread or focuses the one already registered for that
 * face's flats. The other overrides set the cursor, the allowed context tools and the allowed GL
 * decorations while picking.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.EditFaceRunnable;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class PickThingMode extends Editor3DMode {

    public PickThingMode(ActionEventNotifier actionNotifier) {
        super(actionNotifier, EDITOR_MODES.PICK_THING);
    }

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        // The inherited release handling runs first, so shiftDown is read after the base class has
        // handled this release.
        super.onMouseReleased(evt);


        // Only a left-button release without shift goes on. An absent source event, another button
        // or a held shift ends the handling with no effect.
        evt
            .getSourceEvent()
            .filter(mouseEvent -> null != mouseEvent)
            .filter(mosueEvent -> mosueEvent.getButton() == MouseEvent.BUTTON1 && !shiftDown)
            .ifPresent(mosueEvent -> {

                evt
                    .getHover()
                    .getHoverThing()
                    .filter(Solid.class::isInstance)
                    .map(solid -> (Solid) solid)
                    .ifPresent(solid -> onSolidPicked(solid, evt));
            });
    }

    /**
     * Any hovered solid that is not a ThickFace, or a face that is not pickable when the user is
     * not a mechanical admin, only shows the templated-face message, and face stays null.
     */
    private void onSolidPicked(Solid hoverSolid, MouseActionEvent evt) {
        // The hovered edge type is read here and passed on to the face editor.
        final Solid.EDGE_TYPE edgeType = evt.getHover().getHoverSolidEdge();
        ThickFace face = null;

        // only pickable faces can be edited, unless the user is a mechanical admin
        if (
            hoverSolid instanceof ThickFace &&
                (hoverSolid.isPickable() || Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin())
        ) {
            face = (ThickFace) hoverSolid;
        } else {
            DialogHelper.showMessageDialog("This is a templated face, and cannot be edited.");
        }

        if (null != face) {
            onFacePicked(face, evt, edgeType);
        }
    }

    /**
     * Editor frames are looked up by the face's flats, so a face whose flats already have a frame
     * reuses that frame instead of opening a second one.
     */
    private void onFacePicked(ThickFace face, MouseActionEvent evt, Solid.EDGE_TYPE edgeType) {

        // if we don't have the editor loaded already, create it
        if (!EditorFrameManager.getInstance().hasEditorFrame(face.getFlats())) {

            createAndLaunchFaceEditor(evt, face, edgeType);
        } else {

            // the editor was already open, just bring it to focus
            bringFaceEditorForward(face);
        }
    }

    private void createAndLaunchFaceEditor(MouseActionEvent evt, ThickFace face, Solid.EDGE_TYPE edgeType) {
        // The 2D parent is only set when the 3D viewer parent also implements Viewer2DParent;
        // otherwise the editor is launched with a null parent.
        Viewer3DParent parent3DViewer = evt.getViewer3DParent();
        Viewer2DParent parent2DViewer = null;

        if (parent3DViewer instanceof Viewer2DParent) {
            parent2DViewer = (Viewer2DParent) parent3DViewer;
        }

        // shiftDown is cleared before launching the editor.
        shiftDown = false;
        // The editor is created later on the Swing event thread, so the switch to MOVE mode below
        // happens before the editor exists.
        SwingUtilities.invokeLater(new EditFaceRunnable(face, parent2DViewer, null, edgeType));

        // we are done picking, switch back to move mode
        evt.getModeManager().setMode(EDITOR_MODES.MOVE);
    }

    /**
     * The selection is cleared without notifying listeners before the existing frame is given
     * focus.
     */
    private void bringFaceEditorForward(ThickFace face) {
        EditorFrame editorFrame = EditorFrameManager.getInstance().getEditorFrame(face.getFlats());
        editorFrame.getEditor().getSelectionManager().clearSelectionQuietly();
        editorFrame.requestFocus();
    }

    /**
     * Shows a crosshair while anything is hovered and the default cursor otherwise.
     */
    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        if (evt.getHover().getHoverThing().isPresent()) {
            evt.getCanvas().setCursor(createCustomCrosshair());
        } else {
            evt.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Every non-context tool is kept; of the context tools only show/hide and reset-view are kept.
     */
    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        return
            !toolType.isContextTool()
                || (
                    toolType.isContextTool() && (toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT)
                );
    }

    @Override
    public String toString() {
        return "Pick Thing Mode";
    }

    @Override
    public void closeMode() {
    }

    /**
     * Only these six decoration types are drawn while picking; every other type is refused.
     */
    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        return
            decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
            || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
            || decorationType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS
            || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS
            || decorationType == GLDecorations.GLDECORATOR_TYPE.FPS
            || decorationType == GLDecorations.GLDECORATOR_TYPE.ITAR
        ;
    }
}
