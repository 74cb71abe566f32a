/*
 * Builds a subassembly from a face the user clicks. A plain left-button release over a pickable
 * Solid reads the hovered edge and decides whether the new subassembly goes on the bottom. It then
 * queues a CreateSubAssemRunnable on the AWT event queue and switches the editor to move mode.
 * Hovering over anything shows a crosshair cursor.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.things.Face;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.CreateSubAssemRunnable;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

public class CreateSubAssemblyMode extends Editor3DMode {

    public CreateSubAssemblyMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.PICK_SUB_ASSEMBLY);
    }

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        // Shift-releases are ignored. Only button 1 without shift starts creation, and only when
        // the hovered thing is a Solid.
        if (evt.buttonPressed(MouseEvent.BUTTON1) && !shiftDown) {
            IHover hover = evt.getHover();
            hover.getHoverThing()
                    .filter(Solid.class::isInstance)
                    .map(Solid.class::cast)
                    .ifPresent(hoverThing3D -> tryToCreateSubAss(hoverThing3D, evt));
        }
    }

    private void tryToCreateSubAss(Solid solid, MouseActionEvent<MouseEvent> evt) {
        // Solids that are not pickable are skipped, and the mode stays as it is.
        if (!solid.isPickable()) {
            return;
        }
        Face face = (Face) solid;

        Solid.EDGE_TYPE edgeType = evt.getHover().getHoverSolidEdge();
        createSubAssem(face, getOnBottom(edgeType, solid), evt);
        // The mode switches to MOVE right away, while the subassembly is created later, when the
        // queued runnable runs.
        evt.getModeManager().setMode(EDITOR_MODES.MOVE);
    }

    private void createSubAssem(Face face, boolean onBottom, MouseActionEvent<MouseEvent> evt) {
        CreateSubAssemRunnable run = new CreateSubAssemRunnable(face, onBottom, evt.getSource().getParentAwtWindow());
        // invokeLater defers the work to the AWT event thread, so this call returns before the
        // subassembly exists.
        EventQueue.invokeLater(run);
    }

    /**
     * Defaults to the bottom. Only a ThickFace hovered on an edge other than SIDE can change that:
     * BOTTOM gives true, and any other value, null included, gives false. Every other solid, and
     * every SIDE hover, gives true.
     */
    private boolean getOnBottom(Solid.EDGE_TYPE edgeType, Selectable3D hoverThing3D) {
        boolean onBottom = true;
        if (edgeType != Solid.EDGE_TYPE.SIDE && hoverThing3D instanceof ThickFace) {
            onBottom = edgeType == Solid.EDGE_TYPE.BOTTOM;
        }
        return onBottom;
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        // The crosshair shows whenever anything is hovered, even a thing that a release would not
        // act on.
        if (evt.getHover().getHoverThing().isPresent()) {
            evt.getCanvas().setCursor(createCustomCrosshair());
        } else {
            evt.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        // Non-context tools all remain. Context tools are limited to show/hide and reset view.
        return !toolType.isContextTool()
                || (toolType.isContextTool() && (toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT));
    }

    @Override
    public String toString() {
        return "Pick Subassembly Mode";
    }

    @Override
    public void closeMode() {
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        return decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FPS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.ITAR;
    }
}
