/*
 * Gives a thing's origin a draggable handle: a PointDrag moves the parent's location by the drag's
 * raw DX and DY. Its hit area is a circle around the local origin that keeps the same size on
 * screen at any zoom.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class DraggableOrigin extends Draggable2D {

    public void addInPlace(double dx, double dy) {
        // Moves the parent itself, so everything placed relative to its location moves with it.
        parentThing2D.updateLocation(dx, dy);
    }

    public DraggableOrigin(Thing2D parentThing2D) {
        super(parentThing2D);
    }

    public void drag(Drag drag) {
        if (drag instanceof PointDrag) {
            super.drag(drag);
            addInPlace(drag.getDX(), drag.getDY());
        }
    }

    public Drag createDrag() {
        return new PointDrag();
    }

    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        return new EditorPropertiesPanel(1, editor);
    }

    /**
     * Centred on (0,0), the parent's own origin in local coordinates. The radius is a fixed pixel
     * count converted to inches.
     */
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        return new Ellipse2D.Double(-r, -r, 2 * r, 2 * r);
    }

    public int getPriority() {
        return 20000;
    }
}
