/*
 * Models a row of plug welds placed on a CircleArray, which also serves as the interval of an
 * interval weld. The array's face gives the weld's face and part, and its generated shapes give
 * one cylinder per Circle inside a shared composite solid. The first cylinder sits at the weld's
 * own origin, and updateConnection anchors that origin at the array's beginning in the face. Each
 * later cylinder is translated to its cutout's position in the weld's frame. Callout points are
 * the array locations in the weld's frame, labelled by index.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;
import com.melrivel.space.Translation3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.IDDescriptionsFactory;
import com.melrivel.things.id.descriptions.WeldIntervalIDDescription;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2DArray;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

@Persist
public class PlugWeldArray extends Weld implements IsIntervalWeld<CircleArray>{

    /* The array of Circle's that the user wants to place the plug weld on to this Part. */

    @Persist
    private CircleArray array = null;

    /**
     * Follows array to face to parent part, flattening each Optional; empty if any step is
     * missing.
     */
    @Override
    public Optional<Part> getPart() {
        return getArray()
            .map(Interval::getFace)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(Thing::getParentPart)
            .filter(Optional::isPresent)
            .map(Optional::get);
    }

    @Override
    public Optional<ThickFace> getFace() {
        if (getArray().isPresent()
                && getArray().get().getFace().isPresent()) {
            return getArray().get().getFace();
        }
        return Optional.empty();
    }

    public Optional<CircleArray> getArray() {
        return Optional.ofNullable(array);
    }

    /**
     * A null array clears the field; a non-null one is bound to the assembly when one is known.
     * The ID is recomputed either way.
     */
    public void setArray(CircleArray array) {
        this.array = array;
        if (array != null) {
            getAssembly()
                .ifPresent((a) -> array.setParentThing(a));
        }
        createProgrammaticID();
    }

    /**
     * Lets the base class bind the assembly, then binds the array and other-part references when
     * an array is set.
     */
    @Override
    public void setParentAssembly(Assembly parentAssembly) {
        super.setParentAssembly(parentAssembly);
        if (array != null) {
            array.setParentThing(parentAssembly);
            otherPart.setParentThing(parentAssembly);
        }
        createProgrammaticID();
    }

    @Override
    public Optional<CircleArray> getInterval() {
        return Optional.ofNullable(array);
    }

    @Override
    public void setInterval(CircleArray interval) {
        setArray(interval);
    }

    /**
     * An array ID "a3" gives "PlugWeldArray: arrayID: a3, " plus the base ID; a missing array or
     * array ID gives "arrayID: null, ".
     */
    @Override
    protected String createProgrammaticID() {
        String id = "PlugWeldArray: ";
        if (null != array
            && null != array.getID()) {
            id += "arrayID: " + array.getID() + ", ";
        } else {
            id += "arrayID: null, ";
        }
        return id + super.createProgrammaticID();
    }

    @Override
    protected IDDescriptions getIDDescriptions() {
        IDDescriptions descriptions = super.getIDDescriptions();
        descriptions.addDescription(new WeldIntervalIDDescription(this));
        return descriptions;
    }

    @Override
    public Stream<SnapPoint3D> getImportantCalloutPoints() {
        List<SnapPoint3D> importantPoints = new ArrayList<>();
        // With no array set there are no callout points. Callout labels are the running index,
        // giving "0", "1", "2" and so on.
        CircleArray inFaceArray = array;
        if (null == inFaceArray) { return Stream.empty(); }
        // Locations come in this weld's frame, the same frame the cylinders are placed in.
        inFaceArray.getLocationsIn(this).forEach((x) -> {
            IDDescriptions descriptions = IDDescriptionsFactory.createSnapPtWeldDesicriptionID(this, importantPoints.size() + "");
            SnapPtID snapPtID = new SnapPtID(getSelectableID());
            snapPtID.addDescriptions(descriptions.getDescriptions());
            SnapPoint3D snapPt = new SnapPoint3D(x.getDPoint(), snapPtID);
            importantPoints.add(snapPt);
        });
        return importantPoints.stream();
    }

    @Override
    public void update3DWeldRep() {
        Thing2DArray cutoutArray;
        // Without a Thing2DArray it logs and returns before any change.
        if (!array.getThing2DArray().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get cutout array by reference");
            return;
        } else {
            cutoutArray = array.getThing2DArray().get();
        }
        // The cutout array is regenerated before its shapes are read, so the count and sizes match
        // its current settings.
        cutoutArray.generateArray();
        Optional<ThickFace> oFace = getFace();
        Optional<Part> oOtherPart = getOtherPart();
        // Height defaults to 0.03, then takes the face thickness, then the other part's thickness
        // if present, so the other part decides when both exist.
        float length = .03f;

        if (oFace.isPresent()) {
            length = (float) oFace.get().getMetal().getThickness();
            oFace.get().makeNewVersionID();
        }
        if (getOtherPart().isPresent()) {
            length = (float) oOtherPart.get().getMetal().getThickness();
        }

        if (null == weld3DRep) {
            weld3DRep = new CompositeSolid("PlugWeldArray", getParser());
            setDisplayName("PlugWeldArray");
            getColorComponent().setUseOverrideColorForFill(true);
            // The override colour is taken from the face when one exists.
            if (oFace.isPresent()) {
                getColorComponent().setColorOverride(oFace.get().getMetal().getColor());
            }

        } else {
            weld3DRep.clearSolids();
        }
        // Anchors the weld at the array beginning before the cylinders are placed relative to the
        // weld's origin.
        updateConnection();

        // Copy of length used for every cylinder in the loop.
        float finalLength = length;
        for (int i = 0; i < cutoutArray.getShapes().size(); i++) {
            Thing2D cutoutI = cutoutArray.getShapes().get(i);
            // Shapes other than Circle are skipped.
            if (cutoutI instanceof Circle) {
                Double diam = ((Circle) cutoutI).getDiam();
                // An existing cylinder is matched by an ID containing the cutout's ID, which the
                // ID set below embeds, so each circle maps to its own cylinder.
                Optional<Solid> oPlugWeldRep = weld3DRep.getSolids()
                    .filter((rep) -> rep.getID().contains(cutoutI.getID()))
                    .findFirst();
                if (!oPlugWeldRep.isPresent()) {
                    Cylinder plugWeldRep = new Cylinder("PlugWeldCylinder", finalLength, diam,
                            diam,0, false, getParser());
                    plugWeldRep.setID("PlugWeldCylinder: weldArray: " + getSelectableID() + "cutoutID: " + cutoutI.getID());
                    plugWeldRep.setInParentID("PlugWeldCylinder: weldArray: " + getInParentID() + "cutoutID: " + cutoutI.getInParentID());
                    plugWeldRep.setParser(this.getParser(), true);
                    // The first circle's cylinder stays at the weld origin, which is the array
                    // beginning; the others get a translation to their own position.
                    if (i > 0) {
                        addInnerSolid(cutoutI, plugWeldRep);
                    } else {
                        weld3DRep.addSolid(plugWeldRep);
                    }
                } else {
                    // A matching cylinder is resized to the current length and diameter rather
                    // than rebuilt.
                    Solid plugWeld3DRep = oPlugWeldRep.get();
                    if (plugWeld3DRep instanceof Cylinder) {
                        Cylinder plugWeld3DCylinderRep = (Cylinder) plugWeld3DRep;
                        plugWeld3DCylinderRep.setHeight(finalLength);
                        plugWeld3DCylinderRep.setDiam(diam);
                        plugWeld3DCylinderRep.setTopDiam(diam);
                    }
                }
            }
        }
        makeNewVersionID();
    }

    /**
     * Anchors at the array's beginning in the face. With no attach points it attaches there and
     * runs again, with one it moves the weld there, and with more it does nothing. A missing face
     * is only logged.
     */
    @Override
    protected void updateConnection() {
        Optional<ThickFace> f = getFace();
        if (f.isPresent()) {
            Optional<ValuePoint3D> beginningInFace = array.getBeginningIn(f.get());
            if (beginningInFace.isPresent())  {
                if (getAttachPts().size() == 1) {
                    update3DWeldLocation(beginningInFace.get());
                } else if (getAttachPts().isEmpty()) {
                    attach(beginningInFace.get());
                    updateConnection();
                }
            }
        } else {
            Logger.getInstance().addEntry("silly", "unable to orientate plugwelds cant find face");
        }
    }

    /**
     * Maps the cutout's 2D origin into face coordinates, then from the face into this weld's
     * frame, and adds the cylinder with that offset: an offset of (0.1, 0, 0) places it 0.1 along
     * the weld's x axis.
     */
    private void addInnerSolid(Thing2D cutout, Cylinder plugWeldRep) {
        double[] cutoutLocInFace = cutout.getCoordinateTransformerD().getLocationRelativeTo(new double[]{0,0}, cutout.getContainingFace(), Connectable.CONNECTION_TYPE.AS_IS);
        double[] cutoutLocInThis = cutout.getContainingFace().getCoordinateTransformerD().getLocationRelativeTo(cutoutLocInFace, this, Connectable.CONNECTION_TYPE.AS_IS);
        weld3DRep.addSolid(plugWeldRep);
        weld3DRep.addTransform(plugWeldRep, new Translation3D(cutoutLocInThis[0], cutoutLocInThis[1], cutoutLocInThis[2]));
    }
}
