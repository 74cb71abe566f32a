/*
 * Builds a rectangular thick face from two formula-backed values, length and width, instead of
 * stored points. The face subscribes to both values, and when either changes, valueChanged asks
 * the profile component to regenerate its base profile. makeCompositePath turns the current
 * numbers into four relative line segments. Import from the PD XML form or a YAML map first picks
 * a parser, then reads both values with it, and passes the rest to the shared ThickFace helpers.
 * Copies get new Value objects built from the source's values and must be followed by
 * deepCopyConnections.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.RectFace_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.Map;

import org.w3c.dom.Element;

public class RectFace extends PathFace {

    /**
     * Both stay null until set; while either is null, makeCompositePath returns an empty path and
     * calcArea returns 0.
     */
    private Value length = null;
    private Value width = null;

    public Value getValLength() {
        return length;
    }

    /**
     * Detaches this face from the old value before attaching the new one, so a replaced value no
     * longer makes this face rebuild its profile; passing null leaves the length unset and
     * unsubscribed.
     */
    public void setLength(Value length) {
        if (null != this.length) {
            this.length.removeValueChangedListener(this);
        }
        initLength(length);
    }

    /**
     * Assigns and subscribes without detaching any earlier value, so it fits only where nothing is
     * registered yet, as in the constructors.
     */
    private void initLength(Value length) {
        this.length = length;
        if (null != this.length) {
            this.length.addValueChangedListener(this);
        }
    }

    public Value getValWidth() {
        return width;
    }

    public void setWidth(Value width) {
        if (null != this.width) {
            this.width.removeValueChangedListener(this);
        }
        initWidth(width);
    }

    private void initWidth(Value width) {
        this.width = width;
        if (null != this.width) {
            this.width.addValueChangedListener(this);
        }
    }

    public RectFace() {
        super();
        setName("A Rectangular Face");
        length = null;
        width = null;
    }

    /**
     * Copy Constructor. Callers should follow it with
     * deepCopyConnections(this).
     *
     * @param rf
     */
    private RectFace(RectFace rf) {
        super(rf);
        // initLength is enough here because the fields of this new face are still null after super
        // returns, so there is no old listener to remove.
        initLength(new Value(rf.length));
        initWidth(new Value(rf.width));
    }

    public RectFace(RectFace_v6 rf) {
        super(rf);
        initLength(new Value(rf.getLength()));
        initWidth(new Value(rf.getValWidth()));

    }

    public static RectFace importPD(Thing3D parent, Element doc, Parser parser) {
        try {
            // instantiate a new face
            RectFace f = new RectFace();

            // create and set a new parser so that if there are modules there are parameters, we don't use the 
            // existing parser, otherwise we just use the existing one.
            Parser p = Parser.importV5(doc, parser);
            // A parser that brings its own parameters is kept so this face's formulas can see
            // them; otherwise the caller's parser is shared.
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true); // use this new parser
            } else {
                f.setParser(parser, true); // use the existing parser
            }

            // Both formulas are parsed with the face's chosen parser; a bad formula in either goes
            // to the catch, and the whole import then returns null.
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setWidth(new Value(doc.getAttribute("width"), f.getParser()));
            ThickFace.importHelperV6(parent, f, doc, parser);

            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Failed to import face " + doc.getAttribute("name"));
            Logger.getInstance().addEntry("minor", doc.toString());
            return null;
        }
    }

    public static RectFace importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        try {
            // instantiate a new face
            RectFace f = new RectFace();
            Parser p = null;
            if (attributeMap.containsKey("Parser")) {
                p = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
            }
            if (p != null && p.getParameterSet().size() > 0) {
                f.setParser(p, true); // use this new parser
            } else {
                f.setParser(parser, true); // use the existing parser
            }

            // Each entry is turned into a string, so plain numbers and formula text both go
            // through the parser.
            f.setLength(new Value(attributeMap.get("length").toString(), f.getParser()));
            f.setWidth(new Value(attributeMap.get("width").toString(), f.getParser()));
            ThickFace.importHelperYAML(parent, f, attributeMap, parser);

            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Failed to import face " + attributeMap.get("name").toString());
            Logger.getInstance().addEntry("minor", attributeMap.toString());
            return null;
        }
    }

    @Override
    public RectFace copy() {
        RectFace r = new RectFace(this);
        r.deepCopyConnections(this);
        return r;
    }

    /**
     * Makes this a copy of the source thing using the attributes that are not
     * part of Thing; here, the length and width are copied.
     *
     * @param t
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        // here, we need to take care of the additional attributes on this level
        super.copyNonThingAttributes(t);
        // and then copy all the properties for this level
        if (t instanceof RectFace) {
            RectFace rf = (RectFace) t;
            // setLength rather than initLength, because this face may already listen to its own
            // values; detaching first stops them from notifying it later.
            setLength(new Value(rf.length));
            setWidth(new Value(rf.width));
        }
    }

    @Override
    public CompositePath makeCompositePath() {
        CompositePath compPath = new CompositePath();

        // An infinite or NaN length or width logs a message and leaves the path empty, the same as
        // an unset value.
        if (length != null && width != null) {
            if (!length.getVal().isInfinite() && !length.getVal().isNaN()) {
                if (!width.getVal().isInfinite() && !width.getVal().isNaN()) {

                    // relative segments tracing the rectangle
                    double[] l = {length.getVal(), 0};
                    double[] w = {0, width.getVal()};
                    // Example with length 10 and width 4: the moves are (10,0), (0,4), (-10,0),
                    // (0,-4), so the corners come after the start point in that order and the path
                    // returns to where it began; each segment id is the face id plus its index.
                    LineSegment lineSegment = new LineSegment();
                    lineSegment.setEnd(new ValuePoint2D(l[0], l[1], getParser()));
                    lineSegment.getSegID().setId(getID() + " Seg: 0");
                    compPath.addSegment(lineSegment);

                    lineSegment = new LineSegment();
                    lineSegment.setEnd(new ValuePoint2D(w[0], w[1], getParser()));
                    lineSegment.getSegID().setId(getID() + " Seg: 1");
                    compPath.addSegment(lineSegment);

                    lineSegment = new LineSegment();
                    lineSegment.setEnd(new ValuePoint2D(-l[0], l[1], getParser()));
                    lineSegment.getSegID().setId(getID() + " Seg: 2");
                    compPath.addSegment(lineSegment);

                    lineSegment = new LineSegment();
                    lineSegment.setEnd(new ValuePoint2D(w[0], -w[1], getParser()));
                    lineSegment.getSegID().setId(getID() + " Seg: 3");
                    compPath.addSegment(lineSegment);

                    // Marks all four segments as profile segments, as the PathFace constructors do
                    // for a supplied profile.
                    compPath.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
                } else {
                    Logger.getInstance().addEntry("minor", "width is not a real number: " + width.getValStr());
                }
            } else {
                Logger.getInstance().addEntry("minor", "length is not a real number: " + length.getValStr());
            }
        }

        return compPath;
    }

    @Override
    public double calcArea() {
        // Multiplies the raw values, so length 10 and width 4 give 40.
        if (width != null && length != null) {
            return width.getVal() * length.getVal();
        }
        return 0.0;
    }

    @Override
    public void valueChanged(ObservableValue value) {
        // Only this face's own length or width rebuilds the profile; the superclass handler runs
        // afterwards for every value, including these two.
        if ((value == width || value == length) && null != profileComponent) {
            profileComponent.regenerateBaseProfile();
        }
        super.valueChanged(value);
    }
}
