/*
 * Builds a sphere as a rotational solid whose profile is one arc of radius diam/2 with a 2D
 * attachment at (0, radius, 0). The profile is rebuilt whenever the diameter is set, and copies
 * share the diameter Value.
 */
package com.melrivel.things.solids;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.util.UUID;

public class Sphere extends RotationalSolid {

    private Value diam;

    /**
     * The default diameter of 1 is built on its own parser, separate from the sphere's top-level
     * parser.
     */
    public Sphere() {
        this(new Value(1., new Parser()));
    }

    public Sphere(Value diam) {
        this("Sphere", diam);
    }

    public Sphere(String desc, Value diam) 
    {
        this.diam = diam;
        // Must run before initCirclePath, since that method builds its segments on getParser().
        this.setParser(new Parser(), false); //top level parser
        this.setID(UUID.randomUUID().toString());
        this.setName(desc);
        setOffsetDistance(new Value(0., getParser()));
        initCirclePath();
    }

    private void initCirclePath() 
    {
        CompositePath cp = new CompositePath();
        // For example, a diameter of 2 gives radius 1, so the arc is built as ArcSegment(0, -2, 1,
        // -1) with its attachment at (0, 1, 0).
        double rad = diam.getVal() / 2.;
        cp.addSegment(new ArcSegment(0., -diam.getVal(), rad, -rad, getParser()));
        cp.setAttach2D(new Attachment2D(0., rad, 0., getParser()));
        this.path = cp;
    }


    
    public Sphere(Sphere sphere) {
        super(sphere);
        this.diam = sphere.diam;
    }

    @Override
    public Sphere copy() {
        return new Sphere(this);
    }

    @Override
    public String getDescriptiveLabel() {
        return "Sphere";
    }

    public Value getDiam() {
        return diam;
    }

    /**
     * Rebuilds the profile path right away so it matches the new diameter.
     */
    public void setDiam(Value diam) {
        this.diam = diam;
        initCirclePath();
    }
}
