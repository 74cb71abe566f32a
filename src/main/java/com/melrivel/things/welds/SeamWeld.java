/*
 * Models a seam weld laid along an Interval, a segment on a part face. The interval supplies the
 * part, face, side plane, closest face, and the beginning and end points. The weld draws one
 * cylinder whose length is the distance between the ends and whose diameter is the face thickness.
 * updateConnection attaches the weld at the interval's beginning in the face and turns it along
 * the segment. Callout points are the beginning and end in the weld's frame.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.IDDescriptionsFactory;
import com.melrivel.things.id.descriptions.WeldIntervalIDDescription;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.ArrayHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.math3.geometry.euclidean.threed.Plane;

@Persist
public class SeamWeld extends Weld implements IsIntervalWeld<Interval> {

    /* The line that the user wants to place the Seam weld on to this Part. */

    @Persist
    private Interval interval = null;

    /**
     * The side plane comes from the interval measured against the other part, on the bottom side
     * when onBottom is true; empty without an interval or other part.
     */
    @Override
    protected Optional<Plane> calcSidePlane(boolean onBottom) {
        if (null != interval
            && getOtherPart().isPresent()) {
            Part part = getOtherPart().get();
            return Optional.of(interval.getSidePlane(part, onBottom));
        }
        return Optional.empty();
    }

    /**
     * Delegates to the interval, passing the inherited inSide flag.
     */
    @Override
    protected Optional<ThickFace> calculateClosetFace(Part partToSearch) {
        if (null != interval) {
            return interval.calculateClosetFace(partToSearch, inSide);
        }
        return Optional.empty();
    }

    /**
     * Needs an interval to be set.
     */
    public double getWeldLength() {
        return interval.getLength();
    }

    @Override
    public Optional<Interval> getInterval() {
        return Optional.ofNullable(interval);
    }

    /**
     * A non-null interval is bound to the assembly when one is known; the ID is recomputed either
     * way.
     */
    @Override
    public void setInterval(Interval interval) {
        this.interval = interval;
        if (interval != null) {
            getAssembly()
                .ifPresent(interval::setParentThing);
        }
        createProgrammaticID();
    }

    /**
     * Points the assembly observer, the other-part reference and, when set, the interval at the
     * new assembly.
     */
    @Override
    public void setParentAssembly(Assembly parentAssembly) {
        this.parentAssembly.setObserver(parentAssembly);
        otherPart.setParentThing(parentAssembly);
        if (interval != null) {
            interval.setParentThing(parentAssembly);
        }
        createProgrammaticID();
    }

    @Override
    public Optional<Part> getPart() {
        if (getInterval().isPresent()) {
            return getInterval().get().getPart();
        }
        return Optional.empty();
    }

    @Override
    public Optional<ThickFace> getFace() {
        if (null !=  interval) {
            return interval.getFace();
        }
        return Optional.empty();
    }

    /**
     * An interval ID "i2" gives "SeamWeld: IntervalID: i2, " plus the base ID; a missing interval
     * or ID gives "IntervalID: null, ".
     */
    @Override
    public String createProgrammaticID() {
        String iD = "SeamWeld: ";
        if (null != interval
            && null != interval.getID()) {
            iD += "IntervalID: " + interval.getID() + ", ";
        } else {
            iD += "IntervalID: null, ";
        }
        return iD + super.createProgrammaticID();
    }

    @Override
    protected IDDescriptions getIDDescriptions() {
        IDDescriptions descriptions = super.getIDDescriptions();
        descriptions.addDescription(new WeldIntervalIDDescription(this));
        return descriptions;
    }

    /**
     * Up to two points, "beginning" then "end", each added only when the interval resolves it in
     * this weld's frame.
     */
    @Override
    public Stream<SnapPoint3D> getImportantCalloutPoints() {
        List<SnapPoint3D> points = new ArrayList<>();
        Optional<Interval> oI = getInterval();
        if (oI.isPresent()) {
            Optional<ValuePoint3D> oBP = oI.get().getBeginningIn(this);
            if (oBP.isPresent()) {
                IDDescriptions descriptions = IDDescriptionsFactory.createSnapPtWeldDesicriptionID(this, "beginning");
                SnapPtID snapPtID = new SnapPtID(getSelectableID());
                snapPtID.addDescriptions(descriptions.getDescriptions());
                SnapPoint3D snapPt = new SnapPoint3D(oBP.get().getDPoint(), snapPtID);
                points.add(snapPt);
            }
            Optional<ValuePoint3D> oEP = oI.get().getEndIn(this);
            if (oEP.isPresent()) {
                IDDescriptions descriptions = IDDescriptionsFactory.createSnapPtWeldDesicriptionID(this, "end");
                SnapPtID snapPtID = new SnapPtID(getSelectableID());
                snapPtID.addDescriptions(descriptions.getDescriptions());
                SnapPoint3D snapPt = new SnapPoint3D(oEP.get().getDPoint(), snapPtID);
                points.add(snapPt);
            }
        }
        return points.stream();
    }

    /**
     * The interval receives the parser whatever deepSet is.
     */
    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);
        if (null != interval) {
            interval.setParser(parser);
        }
    }

    /**
     * With no interval only updateConnection and the version bump run, and updateConnection then
     * finds no face and logs.
     */
    @Override
    public void update3DWeldRep() {
        if (null != interval) {
            Optional<ValuePoint3D> beginning = interval.getBeginningInPart();
            // A missing beginning or end logs and returns before the shape, connection or version
            // change.
            if (!beginning.isPresent()) {
                Logger.getInstance().addEntry("error", "Could not find beginning in part");
                return;
            }
            Optional<ValuePoint3D> end = interval.getEndInPart();
            if (!end.isPresent()) {
                Logger.getInstance().addEntry("error", "Could not find end in part");
                return;
            }

            // Float copies are needed because VecMath works on float arrays here.
            float[] firstPointF = ArrayHelpers.asFloatArray(beginning.get().getDPoint());
            float[] secondPointF = ArrayHelpers.asFloatArray(end.get().getDPoint());

            Optional<ThickFace> oFace = interval.getFace();
            // Diameter defaults to 0.03 and takes the face metal thickness when the face is known.
            float diam = .03f;

            if (oFace.isPresent()) {
                diam = (float) oFace.get().getMetal().getThickness();

            }
            // Length is the distance between the ends: beginning (0,0,0) and end (3,4,0) give 5.
            float length = VecMath.magnitude(VecMath.subtract(secondPointF, firstPointF));

            if (null == weld3DRep) {
                weld3DRep = new CompositeSolid("SeamWeld", getParser());
                setDisplayName("SeamWeld");
                getColorComponent().setUseOverrideColorForFill(true);
                getColorComponent().setColorOverride(oFace.get().getMetal().getColor());

            } else {
                // Later calls keep the composite, its name and color, and empty its solids.
                weld3DRep.clearSolids();
            }
            // Adds a cylinder when the composite is empty, otherwise resizes the first solid if it
            // is a Cylinder and bumps its version.
            if (!weld3DRep.getSolids().findFirst().isPresent()) {
                Solid seamWeld3DRep = new Cylinder("SeamWeldCylinder", length, diam, diam,
                        0, false, getParser());
                weld3DRep.addSolid(seamWeld3DRep);
            } else {
                Solid plugWeld3DRep = weld3DRep.getSolids().findFirst().get();
                if (plugWeld3DRep instanceof Cylinder) {
                    Cylinder seamWeld3DCylinderRep = (Cylinder) plugWeld3DRep;
                    seamWeld3DCylinderRep.setHeight(length);
                    seamWeld3DCylinderRep.setDiam(diam);
                    seamWeld3DCylinderRep.setTopDiam(diam);
                    seamWeld3DCylinderRep.makeNewVersionID();
                }
            }
        }
        updateConnection();
        makeNewVersionID();
    }

    /**
     * With no attach points it attaches at the interval's beginning in the face and runs again.
     * With exactly one it moves the weld there and orients it along the segment. With two or more
     * it does nothing. A missing face or beginning is logged.
     */
    @Override
    protected void updateConnection() {
        Optional<ThickFace> f = getFace();
        if (f.isPresent()) {
            Optional<ValuePoint3D> beginningInFace = interval.getBeginningIn(f.get());
            if (beginningInFace.isPresent())  {
                if (getAttachPts().size() == 1) {
                    if (getFace().isPresent()) {
                        update3DWeldLocation(beginningInFace.get());
                        double[] firstPointF = beginningInFace.get().getDPoint();
                        double[] secondPointF = interval.getEndIn(getFace().get()).get().getDPoint();
                        // The direction is beginning minus end, pointing from the end back toward
                        // the beginning: (0,0,0) and (3,4,0) give (-3,-4,0).
                        update3DWeldRepOrientation(VecMath.subtract(firstPointF, secondPointF));
                    }
                } else if (getAttachPts().isEmpty()) {
                    attach(beginningInFace.get());
                    updateConnection();
                }
            } else {
                Logger.getInstance().addEntry("error", "No beginning in face this SeamWeld " + getSelectableID());
            }
        } else {
            Logger.getInstance().addEntry("error", "No face for this SeamWeld " + getSelectableID());
        }
    }

    @Override
    public Stream<IReference> gatherReferences() {
        // The interval contributes its references only once it is set.
        if (interval == null) {
            return super.gatherReferences();
        }
        return Stream.concat(super.gatherReferences(),
                interval.gatherReferences());
    }
}
