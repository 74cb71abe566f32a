/*
 * Fixes a child Thing3D_v6 at a set location and orientation, optionally relative to a parent, in
 * the legacy connection model. The frame is three ValuePoint3D values: a location plus x and y
 * axis directions, which default to the origin and the unit x and y vectors. The importV2 to
 * importV5 factories read these values from XML child elements and build the place through the
 * registering constructor. getRotations and getTranslation then turn the frame into the rotation
 * list and offset that Connectable_v6.translateCoordinatesThrough applies. copyTo and moveTo
 * rebind a place to other things and keep each thing's connection list in step.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.welds.legacy.Weld_v1;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AbsolutePlace_v6 extends Connectable_v6 {
    /**
     * Offset of the child frame; getTranslation returns it and getUnTranslation returns its
     * negation.
     */
    private ValuePoint3D location = null;

    /**
     * Not virtual, so Connectable_v6.contains can match this place against its parent or child.
     */
    @Override
    public boolean isVirtual() {
        return false;
    }

    /**
     * Never derived, so copyTo always goes on to build a copy.
     */
    @Override
    public boolean isDerived() {
        return false;
    }

    @Override
    public Weld_v1 getWeld() {
        return null;
    }
    /**
     * Direction the child's x axis is turned to; getRotations measures it from the unit vector
     * {1,0,0}.
     */
    private ValuePoint3D xAxis = null;
    /**
     * Direction the child's y axis is turned to; the second rotation in getRotations reaches it.
     */
    private ValuePoint3D yAxis = null;

    public ValuePoint3D getxAxis() {
        return xAxis;
    }

    public void setxAxis(ValuePoint3D xAxis) {
        this.xAxis = xAxis;
    }

    public ValuePoint3D getyAxis() {
        return yAxis;
    }

    public void setyAxis(ValuePoint3D yAxis) {
        this.yAxis = yAxis;
    }

    public ValuePoint3D getLocation() {
        return location;
    }

    public void setLocation(ValuePoint3D location) {
        this.location = location;
    }

    /**
     * Leaves parent, child, exist and all three points null, so they must be set before
     * getRotations or getTranslation is used.
     */
    public AbsolutePlace_v6() {
    }

    /**
     * Registers this place with the child always, and with the parent only when one is given, so a
     * null parent gives a top-level placement. The points are stored as the references passed in.
     * exist may be null, which isExist and contains treat as true.
     */
    public AbsolutePlace_v6(Thing3D_v6 parent, Thing3D_v6 child, ValuePoint3D loc, ValuePoint3D x, ValuePoint3D y, Value exist) {
        this.parent = parent;
        this.child = child;
        this.child.addConnection(this);
        if (parent != null) {
            this.parent.addConnection(this);
        }
        this.exist = exist;
        this.location = loc;
        this.xAxis = x;
        this.yAxis = y;
    }

    /**
     * Registers like the full constructor but uses the identity frame: location (0,0,0), x axis
     * (1,0,0) and y axis (0,1,0), built with the parent's parser, and no exist formula.
     */
    public AbsolutePlace_v6(Thing3D_v6 parent, Thing3D_v6 child) {
        this.parent = parent;
        this.child = child;
        this.child.addConnection(this);
        if (parent != null) {
            this.parent.addConnection(this);
        }
        this.exist = null;
        this.location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parent.getParser());
        this.xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parent.getParser());
        this.yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parent.getParser());
    }

    /**
     * Holds only a frame: parent and child stay unset, and no thing's connection list learns of
     * this place.
     */
    public AbsolutePlace_v6(ValuePoint3D loc, ValuePoint3D x, ValuePoint3D y) {
        this.exist = null;
        this.location = loc;
        this.xAxis = x;
        this.yAxis = y;
    }

    /**
     * Passes this place and the new-model parent to AbsolutePlace, which builds the replacement
     * connection.
     */
    @Override
    public AbsolutePlace upgradeFromV6(Thing3D parent) {
        return new AbsolutePlace(this,parent);
    }

    /**
     * Reads a version-2 element. Each child element named Location, xAxis or yAxis, in any letter
     * case, replaces the matching default; other nodes, text nodes included, are skipped, and when
     * a name repeats the last one wins. A BadFormulaException logs a minor entry and resets that
     * point to its default, even if an earlier element had set it. No exist attribute is read, so
     * exist stays null.
     */
    public static AbsolutePlace_v6 importV2(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        AbsolutePlace_v6 ap = null;
        // Defaults used when the element has no matching child: the origin and the unit x and y
        // axes.
        ValuePoint3D location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Location")) {
                try {
                    location = ValuePoint3D.importV2((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", "importV2", "Bad location in absolute placement");
                    location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("xAxis")) {
                try {
                    xAxis = ValuePoint3D.importV2((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", "importV2", "Bad xAxis in absolute placement");
                    xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("yAxis")) {
                try {
                    yAxis = ValuePoint3D.importV2((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", "importV2", "bad yAxis in absolute placement");
                    yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
                }
            }
        }
        // Registration with parent and child happens here, once all three points are known.
        ap = new AbsolutePlace_v6(parent, t, location, xAxis, yAxis, null);
        return ap;
    }

    /**
     * Walks the children as importV2 does, but reads each point with ValuePoint3D.importV3 and
     * then reads the exist attribute of doc.
     */
    public static AbsolutePlace_v6 importV3(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        AbsolutePlace_v6 ap = null;
        ValuePoint3D location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Location")) {
                try {
                    location = ValuePoint3D.importV3((Element) n, parser);
                } catch (BadFormulaException ex) {
                    // The anonymous class's enclosing method supplies the current method's name,
                    // here importV3, for the log entry.
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad location in absolute placement");
                    location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("xAxis")) {
                try {
                    xAxis = ValuePoint3D.importV3((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad xAxis in absolute placement");
                    xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("yAxis")) {
                try {
                    yAxis = ValuePoint3D.importV3((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "bad yAxis in absolute placement");
                    yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
                }
            }
        }
        ap = new AbsolutePlace_v6(parent, t, location, xAxis, yAxis, null);
        // Must come after the constructor: importExists parses the formula with the parent's
        // parser, so parent has to be set and non-null.
        ap.importExists(doc);
        return ap;
    }

    /**
     * Version-4 reader; the same as importV3 except that it calls ValuePoint3D.importV4.
     */
    public static AbsolutePlace_v6 importV4(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        AbsolutePlace_v6 ap = null;
        ValuePoint3D location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Location")) {
                try {
                    location = ValuePoint3D.importV4((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad location in absolute placement");
                    location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("xAxis")) {
                try {
                    xAxis = ValuePoint3D.importV4((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad xAxis in absolute placement");
                    xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("yAxis")) {
                try {
                    yAxis = ValuePoint3D.importV4((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "bad yAxis in absolute placement");
                    yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
                }
            }
        }
        ap = new AbsolutePlace_v6(parent, t, location, xAxis, yAxis, null);
        ap.importExists(doc);
        return ap;
    }

    /**
     * Version-5 reader; the same as importV3 except that it calls ValuePoint3D.importV5.
     */
    public static AbsolutePlace_v6 importV5(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        AbsolutePlace_v6 ap = null;
        ValuePoint3D location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
        ValuePoint3D yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Location")) {
                try {
                    location = ValuePoint3D.importV5((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad location in absolute placement");
                    location = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("xAxis")) {
                try {
                    xAxis = ValuePoint3D.importV5((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad xAxis in absolute placement");
                    xAxis = new ValuePoint3D(Double.valueOf(1.0), Double.valueOf(0.0), Double.valueOf(0.0), parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("yAxis")) {
                try {
                    yAxis = ValuePoint3D.importV5((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "absolutePlace", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "bad yAxis in absolute placement");
                    yAxis = new ValuePoint3D(Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0), parser);
                }
            }
        }
        ap = new AbsolutePlace_v6(parent, t, location, xAxis, yAxis, null);
        ap.importExists(doc);
        return ap;
    }

    /**
     * Builds a new place between the given things from fresh ValuePoint3D objects made from this
     * place's points, so it passes none of this place's instances. The child's existing parent
     * connections are dropped first, then the new place registers itself through the constructor.
     * exist is copied only when present; a null stays null.
     */
    @Override
    public Connectable_v6  copyTo(Thing3D_v6 parent, Thing3D_v6 child) {
        if (this.isDerived()) {
            return null;
        }
        child.removeParentConnections();
        if (this.exist == null) {
            return new AbsolutePlace_v6(parent, child, new ValuePoint3D(location), new ValuePoint3D(xAxis), new ValuePoint3D(yAxis), null);
        } else {
            return new AbsolutePlace_v6(parent, child, new ValuePoint3D(location), new ValuePoint3D(xAxis), new ValuePoint3D(yAxis), new Value(exist));
        }
    }

    /**
     * Rebinds only the sides that change. The old thing, if any, drops this place before the new
     * one adds it, so no thing keeps a stale entry. Passing the current parent and child changes
     * nothing. The new parent and child must be non-null. Always returns true.
     */
    @Override
    public boolean moveTo(Thing3D_v6 parent, Thing3D_v6 child) {
        if (this.parent != parent) {
            if (this.parent != null) {
                this.parent.removeConnection(this);
            }
            this.parent = parent;
            parent.addConnection(this);
        }
        if (this.child != child) {
            if (this.child != null) {
                this.child.removeConnection(this);
            }
            this.child = child;
            child.addConnection(this);
        }
        return true;
    }

    /**
     * Returns up to two rotations, applied in order. The first is built from the unit x vector
     * {1,0,0} and the xAxis point. When its angle is nonzero it is kept, and the working y vector,
     * which starts at {0,1,0}, is turned by the same angle about the same normal. The second is
     * built from that turned y vector and the stored yAxis point, so it corrects only what the
     * first left. A zero-angle rotation is left out, so the list can be empty. The connection type
     * is not read.
     */
    @Override
    public ArrayList<Rotation> getRotations(CONNECTION_TYPE type) {
        ArrayList<Rotation> rots = new ArrayList<>();
        // This local shadows the field; this.yAxis below refers to the stored axis.
        double[] yAxis = {0, 1, 0};
        Rotation r = new Rotation(new double[]{1, 0, 0}, xAxis.getDPoint());
        if (r.getAngle() != 0) {
            rots.add(r);
            yAxis = VecMath.applyRotationDegrees(r.getAngle(), r.getNormal(), yAxis);
        }
        r = new Rotation(yAxis, this.yAxis.getDPoint());
        if (r.getAngle() != 0) {
            rots.add(r);
        }
        return rots;
    }

    /**
     * The same location offset for every connection type.
     */
    @Override
    public double[] getTranslation(CONNECTION_TYPE type) {
        return location.getDPoint();
    }

    /**
     * Negated location: a location of (2, -1, 3) gives (-2, 1, -3).
     */
    @Override
    public double[] getUnTranslation(CONNECTION_TYPE type) {
        return VecMath.scale(location.getDPoint(), -1.0);
    }
}
