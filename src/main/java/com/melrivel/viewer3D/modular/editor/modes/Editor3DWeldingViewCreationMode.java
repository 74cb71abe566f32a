/*
 * Lets the user toggle bends for a welding view with shift plus a left-button release over a bend.
 * On release, the base handling runs first, and then the hovered thing is checked: it must be a
 * PathBend that is not hovered on its SIDE edge. The matching bend is toggled in the Editor3D and
 * redrawn, while any other hover is ignored. Hovering over anything shows a crosshair, and the
 * tool and decorator filters limit the UI in this mode.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class Editor3DWeldingViewCreationMode extends Editor3DMode {

    public Editor3DWeldingViewCreationMode(ActionEventNotifier e) {
        super(e, EDITOR_MODES.WELDING_VIEW_CREATION);
    }

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        super.onMouseReleased(evt);
        // An absent or null event, a button other than BUTTON1, or shift not held (the inherited
        // shiftDown flag) all end handling without any change.
        evt.getSourceEvent()
                .filter(event -> null != event)
                .filter(event -> (event.getButton() == MouseEvent.BUTTON1) && shiftDown)
                .ifPresent(event -> {
                    IHover hover = evt.getHover();
                    hover.getHoverThing().ifPresent(hoverThing -> {
                        // bend stays null unless both checks pass, so a PathBend hovered on its
                        // SIDE edge and any hover thing that is not a PathBend are both ignored.
                        PathBend bend = null;
                        Solid.EDGE_TYPE edgeType = hover.getHoverSolidEdge();
                        if (hoverThing instanceof PathBend)
                            if (edgeType != Solid.EDGE_TYPE.SIDE)
                                bend = (PathBend) hoverThing;
                        if (null != bend) {
                            ((Editor3D) evt.getSource()).toggleBend(bend);
                            bend.redraw();
                        }
                    });
                });
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        // Any hovered thing gets the crosshair cursor, and an empty hover restores the default.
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
        return "Welding View Creation Mode";
    }

    @Override
    public void closeMode() { // nothing to do
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decoratorType) {
        // The whitelist includes snap-point decorations along with the axes, hover, selection, FPS
        // and ITAR.
        return ((decoratorType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.FPS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.HOVER) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.SELECTION) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.ITAR));
    }
}
