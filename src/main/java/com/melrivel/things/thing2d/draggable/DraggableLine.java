/*
 * Gives a line's start or end point a draggable handle, chosen by the edit flavour. Drags, typed
 * points and hit-test circles all go through a switch on that flavour. The end point is stored
 * relative to the line's location. Moving the start therefore shifts the location and subtracts
 * the same amount from the end, so the far point stays where it was. The editor panel exposes both
 * length and point tools for the line.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class DraggableLine extends Draggable2D implements HasLength, HasDraggablePt {

    /**
     * Starts as null. It must be set before getPtAbsolute, setPtAbsolute, getPtName,
     * getShapeForIntersection, drag or toString is used, because each of these switches on it or
     * calls it, and that throws NullPointerException on null.
     */
    private LINE_EDIT_FLAVOR editFlavor = null;

    public enum LINE_EDIT_FLAVOR {
        END, ORIGIN;

        /**
         * Goes through getHasEndPtOfInterest, so subclasses can swap in a different end-point
         * holder. For ORIGIN with an identity attachment orientation, take location (2,3), end
         * (4,0) and delta (1,0). The end becomes (3,0) and the location becomes (3,3), so the far
         * point stays at (6,3).
         */
        private void drag(DraggableLine dr, PointDrag drag) {
            double[] localDelta = dr.getLocalDragDelta(drag);
            Thing2D line = dr.getThing2DOfInterest();
            HasEndPt hep = dr.getHasEndPtOfInterest();
            switch (this) {
                case END:
                    hep.getEnd().addInPlace(localDelta);
                    break;
                case ORIGIN:
                    hep.getEnd().subtractInPlace(localDelta);
                    double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(line, localDelta);
                    line.getLocation().addInPlace(rootDelta);
                    break;
                default:
                    Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
                    break;
            }
        }
    }

    /**
     * The end is relative to the start, so its magnitude is the length: an end of (3,4) gives 5.
     */
    public Double getLength() {
        Line line = (Line) getThing2DOfInterest();
        return VecMath.magnitude(line.getEnd().getPt());
    }

    public void setLength(double val) {
        ((Line) getThing2DOfInterest()).setLength(val);
    }

    /**
     * Keeps the direction and rescales it: with an end of (3,4) and "10", the unit vector
     * (0.6,0.8) becomes (6,8). A zero-length line has no direction, and non-numeric text only
     * logs, so in both cases the line is left unchanged.
     */
    public void setLength(String val) throws BadFormulaException {
        Line line = (Line) getThing2DOfInterest();
        double[] end = line.getEnd().getPt();
        double[] normalVector = VecMath.normalize(end);
        if (normalVector == null) {
            Logger.getInstance().addEntry("debug", "Tried to scale a 0 length line");
        } else {
            try {
                double length = Double.parseDouble(val);
                double[] newEnd = VecMath.scale(normalVector, length);
                line.updateEnd(newEnd);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", "Bad value in length");
            }
        }
    }

    public LINE_EDIT_FLAVOR getEditFlavor() {
        return editFlavor;
    }

    public void setEditFlavor(LINE_EDIT_FLAVOR flav) {
        editFlavor = flav;
    }

    public DraggableLine(Thing2D parent) {
        super(parent);
    }

    /**
     * ORIGIN uses the local point (0,0), which is the line's start; END uses the end point. Either
     * one is then converted to root coordinates.
     */
    public Point2D getPtAbsolute() {
        Line line = (Line) getThing2DOfInterest();
        double[] pt = null;
        switch (editFlavor) {
            case END:
                pt = line.getEnd().getPt();
                break;
            case ORIGIN:
                pt = new double[]{0, 0};
                break;
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
                break;
        }
        pt = line.getCoordinate2DTransformer().toRoot2DCoords(pt);
        return new Point2D.Double(pt[0], pt[1]);
    }

    /**
     * The incoming point is first made local. For ORIGIN it is the start's offset, so the location
     * moves by it (through the attachment orientation) and the end is shortened by it, keeping the
     * far point fixed.
     */
    public void setPtAbsolute(Point2D point) {
        Line line = (Line) getThing2DOfInterest();
        double[] pt = line.fromRoot2DCoords(new double[]{point.getX(), point.getY()});
        switch (editFlavor) {
            case END:
                line.updateEnd(pt);
                break;
            case ORIGIN:
                line.getLocation().addInPlace(AttachmentUtils.pullThroughAttachmentOrientation(line, pt));
                line.getEnd().subtractInPlace(pt);
                break;
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
                break;
        }
    }

    public String getPtName() {
        switch (editFlavor) {
            case END:
                return "End Pt";
            case ORIGIN:
                return "Start Pt";
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
                return "Error!!!";
        }
    }

    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.addFixedTool(new LengthTool(editor, false));
        props.addFixedTool(new DraggablePtTool(editor, false));
        return props;
    }

    public Drag createDrag() {
        return new PointDrag();
    }

    /**
     * A circle whose radius is a fixed pixel size converted to inches, so its size on screen does
     * not change with zoom. It is centred on the end for END and on the local origin for any other
     * flavour.
     */
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        double x = 0;
        double y = 0;
        switch (editFlavor) {
            case END:
                double[] end = ((Line) getThing2DOfInterest()).getEnd().getPt();
                x = end[0];
                y = end[1];
                break;
            default:
                break;
        }
        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    public int getPriority() {
        return 10000;
    }

    /**
     * Only PointDrag is handled. The base drag runs first, then the flavour applies the local
     * delta.
     */
    public void drag(Drag drag) {
        if (drag instanceof PointDrag) {
            super.drag(drag);
            editFlavor.drag(this, (PointDrag) drag);
        }
    }

    public void OnDoneDrag(Editor editor) {
        super.OnDoneDrag(editor);
        parentThing2D.OnDoneDrag(editor);
    }

    /**
     * Tells the flavour's drag which object owns the end point. Here that is the line itself;
     * subclasses may return a different holder.
     */
    public HasEndPt getHasEndPtOfInterest() {
        return (HasEndPt) getThing2DOfInterest();
    }

    public String toString() {
        return "DraggableLength for " + parentThing2D.getName() + " type: " + editFlavor.toString();
    }
}
