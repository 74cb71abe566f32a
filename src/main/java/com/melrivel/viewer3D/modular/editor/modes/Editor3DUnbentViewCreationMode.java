/*
 * Lets the user toggle bends for an unbent view with shift plus a left-button release over a bend.
 * The release handler filters the mouse event by button and the inherited shiftDown flag, then
 * checks the hover with isHoveringBend. If it passes, toggleBend flips the bend in the Editor3D
 * and redraws it, unless the selection manager marks the bend as non-selectable. Any hovered thing
 * shows a crosshair cursor, and the tool and decorator filters restrict the UI available in this
 * mode.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.things.Selectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public class Editor3DUnbentViewCreationMode extends Editor3DMode {

    public Editor3DUnbentViewCreationMode(ActionEventNotifier e) {
        super(e, EDITOR_MODES.UNBENT_VIEW_CREATION);
    }

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        // The base release handling runs first, and then the chain stops quietly at any failed
        // filter: a missing event, another button, shift not held, or a hover that is not a bend.
        super.onMouseReleased(evt);
        evt.getSourceEvent()
                .filter(Objects::nonNull)
                .map(MouseEvent::getButton)
                .filter(btn -> btn == MouseEvent.BUTTON1 && shiftDown)
                .map(btn -> evt.getHover())
                .filter(isHoveringBend())
                .ifPresent(hover -> {
                    // get() cannot be empty here, because isHoveringBend has already checked that
                    // a hover thing is present and that it is a PathBend.
                    PathBend bend = (PathBend) hover.getHoverThing().get();
                    hover.getHoverSolidEdge();
                    // The event source must be an Editor3D, or this cast throws
                    // ClassCastException.
                    Editor3D editor3D = (Editor3D) evt.getSource();
                    toggleBend(bend, editor3D);
                });
    }

    private static void toggleBend(PathBend bend, Editor3D editor3D) {
        GLSelectionManager selectionManager = editor3D.getSelectionManager();
        // Non-selectable bends are skipped entirely, so the toggle and the redraw happen only
        // together.
        if (!selectionManager.isNonSelectable3D(bend)) {
            editor3D.toggleBend(bend);
            bend.redraw();
        }
    }

    private static Predicate<IHover> isHoveringBend() {
        return hover -> {
            Optional<Selectable> hoverThing = hover.getHoverThing();
            // A bend hovered on its SIDE edge does not count, and only other edge types qualify.
            return hoverThing.isPresent() &&
                    hoverThing.get() instanceof PathBend &&
                    hover.getHoverSolidEdge() != Solid.EDGE_TYPE.SIDE;
        };
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        // The crosshair appears for any hovered thing, not only for bends that can be toggled.
        if (evt.getHover().getHoverThing().isPresent())
            evt.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        else
            evt.getCanvas().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        // Every non-context tool is allowed, but among context tools only unbent-view creation and
        // view-angle.
        return (!toolType.isContextTool()) ||
                (toolType.isContextTool() &&
                        (toolType == Tool.TOOL_TYPE.UNBENT_VIEW_CREATION_CONTEXT ||
                                toolType == Tool.TOOL_TYPE.VIEW_ANGLE_CONTEXT));
    }

    @Override
    public String toString() {
        return "Unbent View Creation Mode";
    }

    @Override
    public void closeMode() { // nothing to do
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decoratorType) {
        // The whitelist includes the bend-process decorator along with the axes, hover, selection,
        // FPS and ITAR.
        return ((decoratorType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.FPS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.HOVER) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.SELECTION) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.BEND_PROCESS_DECORATOR) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.ITAR));
    }
}
