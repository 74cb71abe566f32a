/*
 * Reuses the line handle for a pattern, so dragging or typing moves the pattern's end point and
 * the host's origin. Length calls go to the host when it implements HasLength. The handle's end
 * point and hit circle come from the pattern, while ORIGIN moves still shift the host's location.
 * During a drag, a linear pattern's number Value is read before and written back after the
 * inherited drag.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.patterngroup.LinearPattern;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasNumber;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class DraggableLinearPattern extends DraggableLine {

    /**
     * Returns 0.0 after logging when the host has no length.
     */
    public Double getLength() {
        HasPattern hp = getHasPatternOfInterest();
        if (hp instanceof HasLength) {
            return ((HasLength) hp).getLength();
        } else {
            Logger.getInstance().addEntry("error", "This thing does not have a length");
        }
        return 0.0;
    }

    public void setLength(double val) {
        HasPattern hp = getHasPatternOfInterest();
        if (hp instanceof HasLength) {
            ((HasLength) hp).setLength(val);
        } else {
            Logger.getInstance().addEntry("error", "This thing does not have a length");
        }

    }

    /**
     * A NumberFormatException from the host is logged and swallowed, while BadFormulaException
     * still reaches the caller.
     */
    public void setLength(String val) throws BadFormulaException {
        HasPattern hp = getHasPatternOfInterest();
        if (hp instanceof HasLength) {
            try {
                ((HasLength) hp).setLength(val);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", "Bad value in length");
            }
        } else {
            Logger.getInstance().addEntry("error", "This thing does not have a length");
        }
    }

    /**
     * The parent must also be a Thing2D, or this cast throws ClassCastException.
     */
    public DraggableLinearPattern(HasPattern parent) {
        super((Thing2D) parent);
    }

    /**
     * END writes the local point straight into the pattern's end. ORIGIN moves the host's location
     * by the point and subtracts it from the host's end, keeping that end's absolute position.
     */
    public void setPtAbsolute(Point2D point) {
        Line line = new Line();
        double[] pt = parentThing2D.fromRoot2DCoords(new double[]{point.getX(), point.getY()});
        switch (getEditFlavor()) {
            case END:
                Pattern pattern = getHasPatternOfInterest().getPattern();
                ((HasEndPt) pattern).setEnd(pt[0], pt[1]);
                line.updateEnd(pt);
                break;
            case ORIGIN:
                parentThing2D.getLocation().addInPlace(pt);
                ((HasEndPt) parentThing2D).getEnd().subtractInPlace(pt);
                break;
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
                break;
        }
    }

    /**
     * Same pixel-sized circle as the parent class, but for END it is centred on the pattern's end
     * rather than the line's.
     */
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        double x = 0;
        double y = 0;
        switch (getEditFlavor()) {
            case END:
                double[] end = ((HasEndPt) getHasPatternOfInterest().getPattern()).getEnd().getPt();
                x = end[0];
                y = end[1];
                break;
            default:
                break;
        }
        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    public void drag(Drag drag) {
        //keep the linear pattern's number unchanged across the drag
        Value spacing = getPatternSpacing();
        // The inherited drag moves the pattern's end through getHasEndPtOfInterest. The saved
        // Value is then written back; it is null, and nothing is written, when the pattern is not
        // a LinearPattern.
        super.drag(drag);
        setPatternSpacing(spacing);
    }

    /**
     * Returns the pattern's number Value for a LinearPattern only; other patterns give null.
     */
    private Value getPatternSpacing() {
        Value qty = null;
        Pattern pattern = ((HasPattern) parentThing2D).getPattern();
        if (pattern instanceof LinearPattern) {
            qty = ((HasNumber) pattern).getNumber();
        }
        return qty;
    }

    /**
     * Casts the pattern to HasNumber, which is safe only because a null value skips the cast.
     */
    private void setPatternSpacing(Value s) {
        if (s != null) {
            HasNumber hn = (HasNumber) getHasPatternOfInterest().getPattern();
            hn.setNumber(s);
        }
    }

    public HasPattern getHasPatternOfInterest() {
        return (HasPattern) parentThing2D;
    }

    /**
     * Sends the inherited flavour drag to the pattern's end point rather than the host's. The
     * ORIGIN branch still moves the host's location.
     */
    public HasEndPt getHasEndPtOfInterest() {
        return (HasEndPt) getHasPatternOfInterest().getPattern();
    }

    public String toString() {
        return "DraggableLinearPattern for " + parentThing2D.getName() + " type: " + getEditFlavor().toString();
    }
}
