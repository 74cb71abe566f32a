/*
 * Describes a legacy cylinder part by three formula Values (height, outer diameter and hole
 * diameter) plus a blind-hole flag. Both constructors give the part a fresh random ID and one
 * MatePt_v6 at the origin whose name carries that ID. Its flat outline is a circle about the
 * origin, and it reports no corners. upgradeFromV6 logs a debug entry and then builds the
 * new-model Cylinder from this object.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.Cylinder;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Cylinder_v6 extends Face_v6 {

    /**
     * Public formula values read by getGeneralPath and copied by copyNonThingAttributes and the
     * copy constructor.
     */
    public Value Height, Diam, HoleDiam;
    public boolean blindHole;

    @Override
    public void AddImportantPointsToList(List<double[]> pts){
        
    }
    
    /**
     * Returns a Cylinder built from this object after the debug entry is logged.
     */
    @Override
    public Cylinder upgradeFromV6() {
        Logger.getInstance().addEntry("debug",new Object(){}.getClass().getCanonicalName(),new Object(){}.getClass().getEnclosingMethod().getName(),"This routine should not be called. Cylinders are generated from pems");
        return new Cylinder(this);
    }

    /**
     * A fresh empty list on every call, so a caller that adds to it changes nothing here.
     */
    @Override
    public List<double[]> getCorners() {
        return new ArrayList<double[]>();
    }

    /**
     * No top corners, whatever metal is given.
     */
    @Override
    public List<double[]> getTopCorners(MetalInfo metal) {
        return new ArrayList<double[]>();
    }

    /**
     * The outline is a circle of diameter Diam centred on the origin, given by its bounding box
     * (-d/2, -d/2, d, d); Diam 10 gives a box from (-5,-5) to (5,5). Only the outer diameter is
     * drawn, and a null Diam yields an empty path.
     */
    @Override
    public GeneralPath getGeneralPath() {
        GeneralPath g = new GeneralPath();
        if (Diam != null) {
            double x = -Diam.getVal() / 2;
            double y = -Diam.getVal() / 2;
            double width = Diam.getVal();
            double height = Diam.getVal();
            Ellipse2D.Double e = new Ellipse2D.Double(x, y, width, height);
            g.append(e, false);
        }
        return g;
    }

    @Override
    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing, com.melrivel.things.legacy.Connectable_v6.CONNECTION_TYPE type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, com.melrivel.things.legacy.Connectable_v6.CONNECTION_TYPE type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isEdgeAttached(Integer edgeNum) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The copy gets a new random ID rather than this one's.
     */
    @Override
    public Cylinder_v6 copy() {
        return new Cylinder_v6(this);
    }

    /**
     * Base attributes are copied first. The cylinder values and flag are copied only when t is a
     * Cylinder_v6, so for any other type only the base part applies.
     */
    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Cylinder_v6) {
            Cylinder_v6 c = (Cylinder_v6) t;
            this.Height = new Value(c.Height);
            this.Diam = new Value(c.Diam);
            this.HoleDiam = new Value(c.HoleDiam);
            this.blindHole = c.blindHole;
        }
    }

    /**
     * Takes the parser from c.Height, so c must have a Height. The copy always starts with exist
     * set to 1.0 and a new random ID; of c's identity it keeps only the name, besides the
     * dimensions and flag.
     */
    public Cylinder_v6(Cylinder_v6 c) {
        this.color = "No Finish"; //we want to start out with no color.
        Parser p = c.Height.getParser();
        this.setParser(p, true);
        this.setExist(new Value(1.0, p));
        this.Height = new Value(c.Height);
        this.Diam = new Value(c.Diam);
        this.HoleDiam = new Value(c.HoleDiam);
        this.blindHole = c.blindHole;
        this.setName(c.getName());
        // The ID is set before the mate point is made because the point's name includes it.
        this.setID(UUID.randomUUID().toString());
        this.addAttachPt(new MatePt_v6(this, true, new ValuePoint3D(0.0, 0.0, 0.0, p), "MatePtForCylinder " + this.getID(), new Value(0.0, p), new Value(0.0, p), new Value(0.0, p)));
    }

    /**
     * Each dimension string is parsed as a formula with parser; a bad one throws
     * BadFormulaException out of the constructor.
     */
    public Cylinder_v6(String name, String Height, String Diam, String HoleDiam, boolean blindHole, Parser parser) throws BadFormulaException {
        this.setName(name);
        this.setParser(parser, true);
        this.Height = new Value(Height, parser);
        this.Diam = new Value(Diam, parser);
        this.HoleDiam = new Value(HoleDiam, parser);
        this.blindHole = blindHole;
        this.setID(UUID.randomUUID().toString());
        // One mate point at the origin with three zero Values, named after the new ID, as in the
        // copy constructor.
        this.addAttachPt(new MatePt_v6(this, true, new ValuePoint3D(0.0, 0.0, 0.0, parser), "MatePtForCylinder " + this.getID(), new Value(0.0, parser), new Value(0.0, parser), new Value(0.0, parser)));
    }
}
