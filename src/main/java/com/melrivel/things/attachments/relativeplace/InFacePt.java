/*
 * An attachment point at a fixed location on a face of a Thing3D, with an adjustable rotation
 * about Z. Its transform chain goes from a higher-level Thing down to the parent, then translates
 * to the location and rotates about Z, then flips when the point is on the bottom. The inverse
 * chain reverses that order. On the top side the location is raised by the metal thickness of the
 * footprint that encloses the parent's assembly. setParent keeps the parent's point list in step
 * with the parent field.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class InFacePt extends AttachPt {
    ValuePoint3D location;
    /**
     * The reference is final, but its angle changes through setZRotation.
     */
    private final ValueRotation3D zRotation;

    public InFacePt(double[] location, Thing3D parent, String name, Boolean onBottom) {
        // The parent must be non-null, because its parser is used to build the location.
        this(new ValuePoint3D(location, parent.getParser()), parent, name, onBottom);
    }

    public InFacePt(ValuePoint3D location, Thing3D parent, String name, Boolean onBottom) {
        super(parent, name, onBottom);

        this.location = location;
        // Starts with a 0° rotation about +Z, which getThroughTransforms skips as identity.
        this.zRotation = new ValueRotation3D(new Value(0.0, location.getParser()),
                new ValuePoint3D(new double[]{0, 0, 1}, location.getParser()));
    }

    public InFacePt(InFacePt inFacePt) {
        super(inFacePt);

        if (inFacePt.location == null) {
            this.location = null;
        } else {
            // Location and rotation are deep-copied so edits to the copy do not reach the source.
            // The ID is shared through the super copy constructor.
            this.location = inFacePt.location.copy();
        }

        if (inFacePt.zRotation == null) {
            this.zRotation = null;
        } else {
            this.zRotation = inFacePt.zRotation.copy();
        }
    }

    // converts a SolidMatePt into an InFacePt
    public InFacePt(SolidMatePt matePt) {
        super(matePt);

        // The SolidMatePt's location object is reused, not copied.
        this.location = matePt.getLocation();
        this.zRotation = new ValueRotation3D(
                matePt.getRotAroundZ() == null ? new Value(0.0, location.getParser()) : matePt.getRotAroundZ(),
                new ValuePoint3D(new double[]{0, 0, 1}, location.getParser())
        );
    }

    public InFacePt copy() {
        return new InFacePt(this);
    }

    public void exportPD(List<Object> attachPointsList) {
        // must have a name, location and parent
        if (this.getName() != null && location != null && this.getParent() != null) {
            Map<String, Object> matePtMap = new LinkedHashMap<String, Object>();

            matePtMap.put("className", "InFacePt");

            matePtMap.put("x", location.getX().exportPD());
            matePtMap.put("y", location.getY().exportPD());
            matePtMap.put("z", location.getZ().exportPD());

            // Only the raw CCW angle is written, which is the same value setZRotation takes on
            // import.
            matePtMap.put("zRotation", zRotation.getCCWAngle().getVal());

            this.exportAttachPtHelperYAML(matePtMap);

            attachPointsList.add(matePtMap);
        }
    }


    /**
     * transforms
     */
    public List<Transform3D> getTransformsIn(Thing3D nextLevelUp, Connectable.CONNECTION_TYPE connectionType) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();

        // first we transform out to the parent, then we transform down
        transform3Ds.addAll(getTransformsToParent(nextLevelUp, connectionType));

        transform3Ds.addAll(getThroughTransforms());
        transform3Ds.addAll(getOnBottomTransforms());

        return transform3Ds;
    }

    public List<Transform3D> getInverseTransformsIn(Thing3D nextLevelUp, Connectable.CONNECTION_TYPE connectionType) {
        List<Transform3D> inverseTransforms = new ArrayList<>();

        // push on the transforms that undo the reversal (if there is one)
        inverseTransforms.addAll(this.getInverseOnBottomTransforms());

        // push on the transforms that undo the through transforms
        inverseTransforms.addAll(Transform3DFactory.getInverseTransforms(getThroughTransforms()));

        // push on the transforms that undo the transforms to the parent
        inverseTransforms.addAll(Transform3DFactory.getInverseTransforms(getTransformsToParent(nextLevelUp, connectionType)));

        return inverseTransforms;
    }

    public List<Transform3D> getThroughTransforms() {
        List<Transform3D> transform3Ds = new ArrayList<>();

        double[] loc = getTrueLocation();
        Translation3D translation = new Translation3D(loc);
        // Identity steps are left out; for example, a location of (0,0,0) with a 0° rotation gives
        // an empty list.
        if (!translation.isIdentity()) {
            transform3Ds.add(translation);
        }

        Rotation3D zRotationTrans = this.zRotation.getTransform3D();
        if (!zRotationTrans.isIdentity()) {
            transform3Ds.add(zRotationTrans);
        }

        return transform3Ds;
    }

    public void setZRotation(double zRotation) {
        this.zRotation.setCcwAngle(new Value(zRotation, this.zRotation.getParser()));
    }

    // when on top, the location is raised by the thickness of the footprint's metal
    public double[] getTrueLocation() {
        double[] loc = location.getDPoint();
        // Only an explicit onBottom of false raises the point; null or true keeps the stored
        // location. Example: z 0 and metal thickness 1.5 give z 1.5.
        if (!this.noTopOrBottom() && !this.onBottom) {
            Optional<Footprint> footprint = this.getFootprint();
            if (footprint.isPresent()) {
                MetalInfo metal = footprint.get().getMetal();
                if (null != metal) {
                    loc[2] += metal.getThickness();
                }
            }
        }
        return loc;
    }

    @Override
    public ValuePoint3D getNormal() {
        if (isOnBottom()) {
            // Uses the parent's parser, so a parent is required here.
            return new ValuePoint3D(0.0, 0.0, -1.0, parent.getParser());
        } else {
            return new ValuePoint3D(0.0, 0.0, 1.0, parent.getParser());
        }
    }

    public boolean isExist() {
        return true;
    }

    public Optional<Footprint> getFootprint() {
        if (parent != null && parent.getParentAssembly() != null) {
            // Looks through the parent's assembly to that assembly's own footprint; if either is
            // absent, the result is empty.
            return parent.getParentAssembly()
                    .map(Thing3D::getParentFootprint)
                    .filter(Optional::isPresent)
                    .map(Optional::get);
        }
        return Optional.empty();
    }

    public boolean hasFootprint(Footprint footprintToCheck) {
        Optional<Footprint> footprint = this.getFootprint();
        if (footprint.isPresent()) {
            // Without an enclosing footprint the answer is false.
            return footprint.get().equals(footprintToCheck);
        } else {
            return false;
        }
    }

    @Override
    public void setParent(Thing3D p) {
        // first remove me from parent if it's different
        if (parent != null && parent != p) {
            parent.removeAttachPt(this);
        }

        // now add me to p
        if (null != p) {
            // The point is added even when p is the current parent, which is the path taken during
            // construction through addToParent.
            p.addAttachPt(this);
        }

        parent = p;
    }
}
