/*
 * Presents a single 2D path segment as a 3D edge on either the top or the bottom side of its
 * parent Thing2D, shifted by a 2D offset. getStart, getMid and getEnd give the 3D points: offset
 * plus the segment point, with z set from the parent's metal thickness on the top side. The ID and
 * InParentID combine the side with the segment's own IDs, so the top and bottom edges of one
 * segment get different IDs. The model cache uses its own parent calculator, and a missing parent
 * connection is replaced by a fresh AbsolutePlace.
 */
package com.melrivel.things.profiles;

import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.Segment2DTo3DGeometryFactory;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.models.cache.Segment2DTo3DParentCalculator;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Arrays;
import java.util.Optional;

public class Segment2DTo3D extends Segment3D {

    private final Thing2D parentThing2D;
    private final PathSegment segment2D;
    private final boolean bottom;
    private final double[] offset;

    /**
     * This constructor takes the parent from the segment, reads the side from the parent (top when
     * there is no parent), and starts with a zero offset.
     */
    public Segment2DTo3D(PathSegment segment2D){
        this.geometryComponent = Optional.of(new GeometryComponent3D(this, new Segment2DTo3DGeometryFactory()));
        this.transformationComponent = new TransformationComponent(segment2D.getParent());
        this.segment2D = segment2D;
        parentThing2D = segment2D.getParent();
        if (null != parentThing2D)
            this.bottom = parentThing2D.isOnBottom();
        else
            this.bottom = false;
        this.offset = new double[2];
        ID = "Segment2DTo3D: { onBottom: " + Boolean.toString(bottom) + ", PathSegment: " + segment2D.getID() + "}";
        InParentID = "Segment2DTo3D: { onBottom: " + Boolean.toString(bottom) + ", PathSegment: " + segment2D.getInParentID() + " }";        
    } 
 
    /**
     * The offset array is stored without copying, so the caller's array and this object share it.
     */
    public Segment2DTo3D(PathSegment segment2D, Thing2D parentThing2D, boolean bottom, double[] offset) {
        this.geometryComponent = Optional.of(new GeometryComponent3D(this, new Segment2DTo3DGeometryFactory()));
        this.transformationComponent = new TransformationComponent(parentThing2D);
        this.segment2D = segment2D;
        this.parentThing2D = parentThing2D;
        this.bottom = bottom;
        this.offset = offset;
        ID = "Segment2DTo3D: { onBottom: " + Boolean.toString(bottom) + ", PathSegment: " + segment2D.getID() + "}";
        InParentID = "Segment2DTo3D: { onBottom: " + Boolean.toString(bottom) + ", PathSegment: " + segment2D.getInParentID() + " }";
    }
    
    @Override
    protected void initModelCache() {
        super.initModelCache();
        // The parent calculator is installed after the base cache has been set up, which replaces
        // whatever the base installed.
        this.modelCache.setParentCalculator(new Segment2DTo3DParentCalculator(this));
    }
    
    @Override 
    public Thing3D copy() {
        // The copy reuses the same segment, parent and offset array, so changing the offset array
        // affects both objects.
        return new Segment2DTo3D(this.segment2D, this.parentThing2D, this.bottom, this.offset);
    }
    
    @Override
    public String getDescriptiveLabel() {
        // Without a parent, these labels show only the segment class name.
        if (null == this.parentThing2D)
            return this.segment2D.getClass().getSimpleName();
        return this.segment2D.getClass().getSimpleName() + " - " + this.parentThing2D.getDescriptiveLabel();
    }

    @Override
    public String getDisplayName() {
        if (null == this.parentThing2D)
            return this.segment2D.getClass().getSimpleName();
        return this.segment2D.getClass().getSimpleName() + " - " + this.parentThing2D.getDisplayName();
    }

    @Override
    public String getName() {
        if (null == this.parentThing2D)
            return this.segment2D.getClass().getSimpleName();
        return this.segment2D.getClass().getSimpleName() + " - " + this.parentThing2D.getName();
    }

    @Override
    public Thing2D getParent() {
        return this.parentThing2D;
    }
    
    public PathSegment getSegment2D(){
        return this.segment2D;
    }
    
    public boolean isBottom(){
        return this.bottom;
    }

    public double[] getOffset() {
        return this.offset;
    }

    @Override
    public MetalInfo getMetal() {
        return this.parentThing2D.getMetal();
    }

    /**
     * Example: offset (1, 2), segment start (3, 0) and thickness 1.5. This gives (4, 2, 1.5) on a
     * FaceFlats top side, (4, 2, -1.5) on any other parent's top side, and (4, 2, 0) on the bottom
     * side or with no parent.
     */
    public double[] getStart() {
        double[] start = Arrays.copyOf(VecMath.add(getOffset(), getSegment2D().getStartInParentPath()), 3);
        if (!bottom && null != getParent()) {
            if (getParent() instanceof FaceFlats) {
                start[2] = this.getParent().getMetalThickness();
            } else {
                start[2] = -this.getParent().getMetalThickness();
            }
        }
        return start;
    }

    public double[] getMid() {
        // The midpoint comes from getMidPt, while the start and end use the in-parent-path points;
        // the z rule is the same as in getStart.
        double[] mid = Arrays.copyOf(VecMath.add(getOffset(), getSegment2D().getMidPt()), 3);
        if (!bottom && null != getParent()) {
            if (getParent() instanceof FaceFlats) {
                mid[2] = this.getParent().getMetalThickness();
            } else {
                mid[2] = -this.getParent().getMetalThickness();
            }
        }
        return mid;
    }

    public double[] getEnd() {
        // The z rule is the same as in getStart: z = 0 on the bottom side, and the sign of the
        // thickness depends on whether the parent is a FaceFlats.
        double[] end = Arrays.copyOf(VecMath.add(getOffset(), getSegment2D().getEndInParentPath()), 3);
        if (!bottom && null != getParent()) {
            if (getParent() instanceof FaceFlats) {
                end[2] = this.getParent().getMetalThickness();
            } else {
                end[2] = -this.getParent().getMetalThickness();
            }
        }
        return end;
    }    

    /**
     * Without a parent connection, a new AbsolutePlace is built on each call with this object as
     * its child, so repeated calls return different instances.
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

    /**
     * Returns the segment's own ID, not the side-qualified ID, so the top and bottom objects for
     * one segment share a selectable ID.
     */
    @Override
    public String getSelectableID() {
        return getSegment2D() != null ? getSegment2D().getID() : "No segment to create ID!";
    }

}
