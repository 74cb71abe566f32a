/*
 * Shows one 2D segment of a sketch as a 3D thing. Its geometry comes from
 * SketchSegment3DGeometryFactory, and it is placed by the sketch's machined thing, or by the
 * sketch itself when there is none. Labels, metal and parent come from the sketch. Its IDs join
 * the sketch's and the segment's IDs.
 */
package com.melrivel.things.profiles;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.SketchSegment3DGeometryFactory;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Optional;

/**
 * 3D view of one segment of a sketch, lying on the sketch's plane in its machined thing.
 */
public class SketchSegment3D extends Segment3D {

    private final PathSegment segment2D;
    private final Sketch sketch;

    public SketchSegment3D(PathSegment segment2D, Sketch sketch) {
        this.geometryComponent = Optional.of(new GeometryComponent3D(this, new SketchSegment3DGeometryFactory()));
        // The vertices are on the sketch plane, which is in the machined thing's coordinates.
        this.transformationComponent = new TransformationComponent(null != sketch.getMachinedThing() ? sketch.getMachinedThing() : sketch);
        this.segment2D = segment2D;
        this.sketch = sketch;
        // With sketch ID S1 and segment ID P2, the ID is "SketchSegment3D: { Sketch: S1,
        // PathSegment: P2 }"; InParentID is built the same way from the in-parent IDs.
        ID = "SketchSegment3D: { Sketch: " + sketch.getID() + ", PathSegment: " + segment2D.getID() + " }";
        InParentID = "SketchSegment3D: { Sketch: " + sketch.getInParentID() + ", PathSegment: " + segment2D.getInParentID() + " }";
    }

    @Override
    public Thing3D copy() {
        // The copy holds the same segment2D and sketch objects, not copies of them.
        return new SketchSegment3D(segment2D, sketch);
    }

    @Override
    public String getDescriptiveLabel() {
        // Each label is the segment's class simple name followed by the sketch's matching label.
        return segment2D.getClass().getSimpleName() + " - " + sketch.getDescriptiveLabel();
    }

    @Override
    public String getDisplayName() {
        return segment2D.getClass().getSimpleName() + " - " + sketch.getDisplayName();
    }

    @Override
    public String getName() {
        return segment2D.getClass().getSimpleName() + " - " + sketch.getName();
    }

    @Override
    public Thing getParent() {
        // The parent is the sketch, even when the transformation follows the machined thing.
        return sketch;
    }

    public PathSegment getSegment2D() {
        return segment2D;
    }

    public Sketch getSketch() {
        return sketch;
    }

    @Override
    public MetalInfo getMetal() {
        return sketch.getMetal();
    }

    /**
     * With no parent connection, a new AbsolutePlace is made on every call and is not stored.
     */
    @Override
    public IsAttachment getParentAttachment() {
        IsAttachment parentAttachment = getParentConnection();
        if (null == parentAttachment) {
            parentAttachment = new AbsolutePlace();
            parentAttachment.setChild(this);
        }
        return parentAttachment;
    }

    @Override
    public String getSelectableID() {
        // Selection uses the 2D segment's ID, not the composite ID built in the constructor.
        return segment2D.getID();
    }
}
