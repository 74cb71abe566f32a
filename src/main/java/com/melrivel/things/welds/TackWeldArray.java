/*
 * Models a weld made of several tacks along one edge, taken from a TackEdgeArray. update3DWeldRep
 * gives each location in the face's frame a rectangular prism with the array's tack length as its
 * height. The first prism is added as is, and each later one is shifted along negative z by its
 * distance from the first. updateConnection places the whole composite at the array's beginning
 * and turns it toward the end, and callout points are numbered in location order.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;
import com.melrivel.space.Translation3D;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Persist
public class TackWeldArray extends Weld implements IsIntervalWeld<TackEdgeArray> {
    /**
     * Null until setInterval runs; getFace and getInterval return empty while it is null.
     */
    @Persist(refName = "array")
    private TackEdgeArray array = null;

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
        if(null != array){
            return array.getFace();
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void setParentAssembly(Assembly parentAssembly){
        this.parentAssembly.setObserver(parentAssembly);
        otherPart.setParentThing(parentAssembly);
        if(array != null){
            array.setParentThing(parentAssembly);
        }

        createProgrammaticID();
    }

    @Override
    public Optional<TackEdgeArray> getInterval() {
        return Optional.ofNullable(array);
    }

    @Override
    public void setInterval(TackEdgeArray array){
        this.array = array;

        if(array != null){
            getAssembly().ifPresent(assembly -> array.setParentThing(assembly));
        }

        createProgrammaticID();
    }

    @Override
    public String createProgrammaticID(){
        // Same format as the single tack weld, with the "TackWeldArray: " prefix.
        String iD = "TackWeldArray: ";
        if((null != array) && (null != array.getID())){
            iD += "IntervalID: " + array.getID() + ", ";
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
        // With no array set there are no callout points.
        TackEdgeArray tackEdgeArray = array;
        if (null == tackEdgeArray) { return Stream.empty(); }
        Stream<ValuePoint3D> locationStream = tackEdgeArray.getLocationsIn(this);
        locationStream.forEach(x->{
            // Labels come from the list size before each add, so the points are labelled 0, 1, 2
            // in the order of the location stream.
            IDDescriptions descriptions = IDDescriptionsFactory.createSnapPtWeldDesicriptionID(this, importantPoints.size() + "");
            SnapPtID snapPtID = new SnapPtID(getSelectableID());
            snapPtID.addDescriptions(descriptions.getDescriptions());
            SnapPoint3D snapPt = new SnapPoint3D(x.getDPoint(),snapPtID);
            importantPoints.add(snapPt);
        });
        return importantPoints.stream();
    }



    @Override
    public void update3DWeldRep() {
        Optional<ThickFace> oFace = array.getFace();
        if(oFace.isPresent()){
            double height = array.getTackLength().getVal();

            Optional<Part> oOtherPart = getOtherPart();
            float thickness = 0.03f;
            if(oFace.isPresent()){
                thickness = (float)oFace.get().getMetal().getThickness();
            }
            if(getOtherPart().isPresent()){
                thickness = (float)oOtherPart.get().getMetal().getThickness();
            }

            if(null == weld3DRep) {
                weld3DRep = new CompositeSolid("TackWeldArray", getParser());
                setDisplayName("TackWeldArray");
            } else {
                weld3DRep.clearSolids();
            }

            List<ValuePoint3D> locationPoints = array.getLocationsIn(oFace.get()).collect(Collectors.toList());

            // Each location gets a prism whose ID holds this weld's ID and the location's text;
            // the search below reuses a solid whose ID contains that text.
            for(int i = 0; i < locationPoints.size(); i++) {
                ValuePoint3D locI = locationPoints.get(i);
                Optional<Solid> oTackWeldRep = weld3DRep.getSolids()
                        .filter(rep -> rep.getID().contains(locI.toString()))
                        .findFirst();

                if(!oTackWeldRep.isPresent()){
                    RectPrism tackWeld3DRep = new RectPrism("TackWeldRect", thickness, height, thickness, getParser());
                    tackWeld3DRep.setID("TackWeldRect: weldArray: " + getSelectableID() + "loction: " + locI.toString());
                    tackWeld3DRep.setInParentID("TackWeldRect: weldArray: " + getInParentID() + "loction: " + locI.toString());
                    // The parser is set deeply so the new prism's dimension values evaluate with
                    // this weld's parser.
                    tackWeld3DRep.setParser(getParser(),true);

                    // Tack 0 is the origin of the composite; every later tack is placed relative
                    // to it.
                    if (i > 0) {
                        ValuePoint3D loc0 = locationPoints.get(0);
                        double[] vectFromTack0ToTackI = VecMath.subtract(locI.getDPoint(), loc0.getDPoint());
                        addInnerSolid(vectFromTack0ToTackI, tackWeld3DRep);
                    } else {
                        weld3DRep.addSolid(tackWeld3DRep);
                    }
                } else {
                    Solid tackWeld3DRep = oTackWeldRep.get();
                    if( tackWeld3DRep instanceof RectPrism){
                        RectPrism tackWeld3DRectRep = (RectPrism) tackWeld3DRep;
                        tackWeld3DRectRep.getHeight().setValStr(height);
                        tackWeld3DRectRep.getLength().setValStr(thickness);
                        tackWeld3DRectRep.getWidth().setValStr(thickness);
                    }
                }
            }

            getColorComponent().setUseOverrideColorForFill(true);
            getColorComponent().setColorOverride(oFace.get().getMetal().getColor());

            // Runs after every prism exists, so moving and orienting the composite carries all the
            // tacks together.
            updateConnection();

            makeNewVersionID();
        }
    }

    @Override
    protected void updateConnection() {
        Optional<ThickFace> f = getFace();
        if(f.isPresent()){
            // Uses the array's overall beginning and end, so the composite's axis runs from the
            // first tack toward the last.
            Optional<ValuePoint3D> beginningInFace = array.getBeginningIn(f.get());
            Optional<ValuePoint3D> endInFace = array.getEndIn(f.get());

            if(beginningInFace.isPresent() && endInFace.isPresent()) {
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


    /**
     * Adds a tack solid offset along the weld by the distance from the first tack.
     */
    private void addInnerSolid(double[] vectFromTack0ToTackI, RectPrism tackWeldRep) {
        // Only the length of the vector is used and its direction is dropped; for example, tack 0
        // at (0,0,0) and tack 2 at (0,6,8) give a translation of (0,0,-10).
        if (null != vectFromTack0ToTackI && null != tackWeldRep) {
            double spacing = VecMath.magnitude(vectFromTack0ToTackI);
            weld3DRep.addSolid(tackWeldRep);
            weld3DRep.addTransform(tackWeldRep,new Translation3D(0, 0, -spacing));
        }
    }
}
