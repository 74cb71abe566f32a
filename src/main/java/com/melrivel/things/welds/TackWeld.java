/*
 * Models a tack weld that covers one interval, from which its part and face come. Setting the
 * interval or the parent assembly passes the assembly to the interval as its parent thing and
 * rebuilds the programmatic ID. update3DWeldRep sizes a single rectangular prism from the
 * interval's beginning and end in the face's frame. updateConnection then places that prism at the
 * beginning and turns it toward the end. Callout points exist only for TackEdgeInterval intervals.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.IDDescriptionsFactory;
import com.melrivel.things.id.descriptions.WeldIntervalIDDescription;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.solids.RectPrism;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.ArrayHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

@Persist
public class TackWeld extends Weld implements IsIntervalWeld<Interval> {
    /**
     * Null until setInterval runs; most getters return empty while it is null.
     */
    @Persist
    private Interval interval = null;

    @Override
    public Optional<Part> getPart(){
        if(getInterval().isPresent()){
           return getInterval().get().getPart();
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<ThickFace> getFace() {
        if(null != interval){
            return interval.getFace();
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Interval> getInterval() {
        return Optional.ofNullable(interval);
    }

    @Override
    public void setInterval(Interval interval){
        this.interval = interval;

        if(interval != null){
            getAssembly().ifPresent(assembly -> interval.setParentThing(assembly));
        }

        createProgrammaticID();
    }

    @Override
    public void setParentAssembly(Assembly parentAssembly){
        // The interval and the other part get the assembly only when an interval is set, and the
        // ID is then rebuilt to include it.
        super.setParentAssembly(parentAssembly);

        if(interval != null){
            interval.setParentThing(parentAssembly);
            otherPart.setParentThing(parentAssembly);
        }
        createProgrammaticID();
    }

    @Override
    public String createProgrammaticID(){
        String iD = "TackWeld: ";
        if((null != interval) && (null != interval.getID())){
            iD += "IntervalID: " + interval.getID() + ", ";
        } else {
            iD += "IntervalID: null, ";
        }

        return iD + super.createProgrammaticID();
    }

    @Override
    protected IDDescriptions getIDDescriptions(){
        IDDescriptions descriptions = super.getIDDescriptions();
        descriptions.addDescription(new WeldIntervalIDDescription(this));
        return descriptions;
    }

    @Override
    public Stream<SnapPoint3D> getImportantCalloutPoints(){
        List<SnapPoint3D> importantPoints = new ArrayList<>();

        if(interval instanceof TackEdgeInterval) {
            TackEdgeInterval tackEdgeInterval = (TackEdgeInterval) interval;
            Optional<ValuePoint3D> opBeginning = tackEdgeInterval.getBeginningIn(this);
            opBeginning.ifPresent(x->{
                IDDescriptions descriptions = IDDescriptionsFactory.createSnapPtWeldDesicriptionID(this, "beginning");
                SnapPtID snapPtID = new SnapPtID(getSelectableID());
                snapPtID.addDescriptions(descriptions.getDescriptions());
                SnapPoint3D snapPt = new SnapPoint3D(x.getDPoint(),snapPtID);
                importantPoints.add(snapPt);
            });
        } else {
            Logger.getInstance().addEntry("debug","This tack weld has an interval of an unhandled type, failed to get important callout points ");
        }

        return importantPoints.stream();
    }

    @Override
    public void setParser(Parser parser, boolean deepSet){
        super.setParser(parser, deepSet);
        if(null != interval){
            interval.setParser(parser);
        }
    }

    @Override
    public void update3DWeldRep() {
        Optional<ThickFace> oFace = getFace();
        if(oFace.isPresent()){
            // Both points are in the face's frame, so the height does not depend on where the weld
            // sits in the assembly.
            Optional<ValuePoint3D> beginning = interval.getBeginningIn(oFace.get());
            if(!beginning.isPresent()){
                Logger.getInstance().addEntry("error","Could not find beginning in Face: " +  oFace.get().getDisplayName());
                return;
            }

            Optional<ValuePoint3D> end = interval.getEndIn(oFace.get());
            if(!end.isPresent()){
                Logger.getInstance().addEntry("error","Could not find end in in Face: " +  oFace.get().getDisplayName());
                return;
            }

            float[] firstPointF = ArrayHelpers.asFloatArray(beginning.get().getDPoint());
            float[] secondPointF = ArrayHelpers.asFloatArray(end.get().getDPoint());
            float hieght = VecMath.magnitude(VecMath.subtract(secondPointF, firstPointF));

            Optional<Part> oOtherPart = getOtherPart();
            // The other part's metal thickness wins over the face's; for example, face metal 0.1
            // and other part metal 0.05 give 0.05 for both the width and the length of the prism.
            float thickness = 0.03f;
            if(oFace.isPresent()){
                thickness = (float)oFace.get().getMetal().getThickness();
            }
            if(getOtherPart().isPresent()){
                thickness = (float)oOtherPart.get().getMetal().getThickness();
            }

            if(null == weld3DRep) {
                weld3DRep = new CompositeSolid("TackWeld", getParser());
                setDisplayName("TackWeld");
            } else {
                weld3DRep.clearSolids();
            }

            // After clearSolids a new prism is added; an existing prism is only resized when a
            // solid is still present.
            if(!weld3DRep.getSolids().findFirst().isPresent()){
                Solid tackWeldRep = new RectPrism("TackWeldRect", thickness, hieght, thickness, getParser());
                weld3DRep.addSolid(tackWeldRep);
            } else {
                Solid tackWeld3DRep = weld3DRep.getSolids().findFirst().get();
                if( tackWeld3DRep instanceof RectPrism){
                    RectPrism tackWeld3DRectRep = (RectPrism) tackWeld3DRep;
                    tackWeld3DRectRep.getHeight().setValStr(hieght);
                    tackWeld3DRectRep.getLength().setValStr(thickness);
                    tackWeld3DRectRep.getWidth().setValStr(thickness);
                }
            }

            // The fill color is taken from the face's metal.
            getColorComponent().setUseOverrideColorForFill(true);
            getColorComponent().setColorOverride(oFace.get().getMetal().getColor());

            // Runs after the prism has its size, so placement and orientation act on the current
            // shape.
            updateConnection();

            makeNewVersionID();
        }
    }

    /**
     * Places the 3D representation at the interval's beginning and orients it towards the interval's end.
     */
    @Override
    protected void updateConnection() {
        Optional<ThickFace> f = getFace();
        if(f.isPresent()){
            Optional<ValuePoint3D> beginningInFace = interval.getBeginningIn(f.get());
            Optional<ValuePoint3D> endInFace = interval.getEndIn(f.get());

            if(beginningInFace.isPresent() && endInFace.isPresent()) {
                // With exactly one attach point the rep moves to the beginning and points along
                // the beginning-to-end vector. With none, it attaches at the beginning and runs
                // again so that the placement branch can act. With two or more, nothing moves.
                if (getAttachPts().size() == 1) {
                    update3DWeldLocation(beginningInFace.get());

                    double[] firstPointF = beginningInFace.get().getDPoint();
                    double[] secondPointF = endInFace.get().getDPoint();
                    update3DWeldRepOrientation(VecMath.subtract(secondPointF, firstPointF));
                } else if (getAttachPts().isEmpty()) {
                    attach(beginningInFace.get());
                    updateConnection();
                }
            }
        } else {
            Logger.getInstance().addEntry("silly","unable to orientate plugwelds cant find face");
        }
    }
}
