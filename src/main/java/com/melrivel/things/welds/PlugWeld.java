/*
 * Models a plug weld placed on a path cutout in a part, with the cutout held as an ID reference
 * that resolves to a PathObject. The resolved cutout supplies the weld's part and face, and its
 * local origin mapped into another frame is the weld center used for the callout point, the 3D
 * shape and attachment. update3DWeldRep builds or refreshes one cylinder sized from metal
 * thickness and the cutout's diameter, then updateConnection attaches or moves the weld to that
 * center in the face. Only Circle cutouts get a 3D shape; other path types are logged and skipped.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.IDDescriptionsFactory;
import com.melrivel.things.id.descriptions.PlugWeldCutoutIDDescription;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

@Persist
public class PlugWeld extends Weld {

     /* The path that the user wants to place the plug weld on to this Part. */

    @Persist
    private ThingIDReference<PathObject> cutout;

    public PlugWeld() {
        super();
        initCutout();
    }

    /**
     * Resolves the cutout and returns its parent part; empty when the reference does not resolve.
     */
    @Override
    public Optional<Part> getPart() {
        if (cutout.getRef().isPresent()) {
            return cutout.getRef().get().getParentPart();
        }
        return Optional.empty();
    }

    /**
     * Wrapped with ofNullable because the containing face may be null; a null or unresolved
     * reference also gives empty.
     */
    @Override
    public Optional<ThickFace> getFace() {
        if (null != cutout
            && cutout.getRef().isPresent()) {
            return Optional.ofNullable(cutout.getRef().get().getContainingFace());
        }
        return Optional.empty();
    }

    public ThingIDReference<PathObject> getCutout() {
        return cutout;
    }

    public void setCutout(ThingIDReference<PathObject> cutout) {
        this.cutout = cutout;
        createProgrammaticID();
    }

    /**
     * Binds the new reference to the assembly when one is already known, so it can resolve against
     * it.
     */
    private void initCutout() {
        cutout = new ThingIDReference<>();
        getAssembly()
            .ifPresent((a) -> cutout.setParentThing(a));
        createProgrammaticID();
    }

    /**
     * Points the inherited assembly observer, the cutout reference and the other-part reference at
     * the same new assembly.
     */
    @Override
    public void setParentAssembly(Assembly parentAssembly) {
        this.parentAssembly.setObserver(parentAssembly);
        cutout.setParentThing(parentAssembly);
        otherPart.setParentThing(parentAssembly);
        createProgrammaticID();
    }

    /**
     * Prefixes the base ID with the cutout ID: a cutout ID "c7" gives "PlugWeld: CutoutID: c7, "
     * followed by the base text. With no reference object the literal "null" is used.
     */
    @Override
    public String createProgrammaticID() {
        if (null != cutout) {
            return "PlugWeld: CutoutID: " + cutout.getIdStr() + ", " + super.createProgrammaticID();
        }
        return "PlugWeld: CutoutID: null, " + super.createProgrammaticID();
    }

    @Override
    protected IDDescriptions getIDDescriptions() {
        IDDescriptions descriptions = super.getIDDescriptions();
        descriptions.addDescription(new PlugWeldCutoutIDDescription(this));
        return descriptions;
    }

    /**
     * Yields at most one point, the cutout center in this weld's own frame, labelled "center";
     * when the center cannot be found the stream is empty.
     */
    @Override
    public Stream<SnapPoint3D> getImportantCalloutPoints() {
        List<SnapPoint3D> importantPoints = new ArrayList<>();
        Optional<ValuePoint3D> oCenterPtInPart = getCenterPtIn(this);
        if (oCenterPtInPart.isPresent()) {
            IDDescriptions descriptions = IDDescriptionsFactory.createSnapPtWeldDesicriptionID(this, "center");
            SnapPtID snapPtID = new SnapPtID(getSelectableID());
            snapPtID.addDescriptions(descriptions.getDescriptions());
            SnapPoint3D snapPt = new SnapPoint3D(oCenterPtInPart.get().getDPoint(), snapPtID);
            importantPoints.add(snapPt);
        }
        return importantPoints.stream();
    }

    /**
     * The filter and second map unwrap the nested Optional, so an unresolved cutout, a missing
     * parent part or a missing center all give empty.
     */
    public Optional<ValuePoint3D> getCenterPtInPart() {
        PathObject cutout;
        if (!this.cutout.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get cutout by reference");
            return Optional.empty();
        } else {
            cutout = this.cutout.getRef().get();
        }
        return cutout.getParentPart()
            .map(this::getCenterPtIn)
            .filter(Optional::isPresent)
            .map(Optional::get);
    }

    /**
     * Takes the cutout's local origin (0,0,0) and transforms it into the frame of ref with AS_IS
     * connection, so the cutout's origin serves as the center. ref may be a part, a face or this
     * weld.
     */
    public Optional<ValuePoint3D> getCenterPtIn(Thing ref) {
        PathObject cutout;
        if (!this.cutout.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get cutout by reference");
            return Optional.empty();
        } else {
            cutout = this.cutout.getRef().get();
        }

        double[] midLocInPart = cutout.getCoordinateTransformerD().getLocationRelativeTo(new double[]{0.0,0.0,0.0}, ref, Connectable.CONNECTION_TYPE.AS_IS);
        return Optional.of(new ValuePoint3D(midLocInPart, cutout.getParser()));
    }

    /**
     * The cutout and its center must resolve first; otherwise it logs and returns without touching
     * the shape, the connection or the version.
     */
    @Override
    public void update3DWeldRep() {
        PathObject cutout;
        if (!this.cutout.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get cutout by reference");
            return;
        } else {
            cutout = this.cutout.getRef().get();
        }

        Optional<ValuePoint3D> oCenterPtInPart = getCenterPtInPart();
        if (!oCenterPtInPart.isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get cutout center");
            return;
        }

        Optional<ThickFace> oFace = getFace();
        Optional<Part> oOtherPart = getOtherPart();
        // Height starts at 0.03, the face thickness replaces it, and the other part's thickness
        // then wins when present: face 0.005 and other part 0.008 give 0.008.
        float length = .03f;

        if (oFace.isPresent()) {
            length = (float) oFace.get().getMetal().getThickness();
            oFace.get().makeNewVersionID();
        }
        if (getOtherPart().isPresent()) {
            length = (float) oOtherPart.get().getMetal().getThickness();
        }

        if (null == weld3DRep) {
            weld3DRep = new CompositeSolid("PlugWeld", getParser());
            setDisplayName("PlugWeld");
            getColorComponent().setUseOverrideColorForFill(true);
            // On first creation the colour is taken from the face when one exists.
            if (oFace.isPresent()) {
                getColorComponent().setColorOverride(oFace.get().getMetal().getColor());
            }

        } else {
            // Later calls keep the composite and empty it, so the color and display name set on
            // creation are not redone.
            weld3DRep.clearSolids();
        }

        // For non-Circle cutouts it returns before updateConnection and the version bump.
        if (cutout instanceof Circle) {
            updatePlugRepFor((Circle) cutout, length);
        } else {
            Logger.getInstance().addEntry("silly", "PlugWeld is not setup to have a 3D representation for " + cutout.getClass().getSimpleName());
            return;
        }

        updateConnection();
        makeNewVersionID();
    }

    /**
     * Adds a cylinder when the composite holds no solid, otherwise resizes the first solid if it
     * is a Cylinder. Height is the given length and both end diameters are the circle's diameter.
     */
    private void updatePlugRepFor(Circle cutout, float length) {

        Double diam = cutout.getDiam();
        if (!weld3DRep.getSolids().findFirst().isPresent()) {
            Solid plugWeld3DRep = new Cylinder("PlugWeldCylinder", length, diam, diam,
                    0, false, getParser());
            weld3DRep.addSolid(plugWeld3DRep);
        } else {
            Solid plugWeld3DRep = weld3DRep.getSolids().findFirst().get();
            if (plugWeld3DRep instanceof Cylinder) {
                Cylinder plugWeld3DRepCylinder = (Cylinder) plugWeld3DRep;
                plugWeld3DRepCylinder.setHeight(length);
                plugWeld3DRepCylinder.setDiam(diam);
                plugWeld3DRepCylinder.setTopDiam(diam);
            }
        }
    }

    /**
     * Uses the cutout center in the face's frame. With no attach points it attaches there and runs
     * again, with exactly one it moves the weld there, and with two or more it does nothing. A
     * missing face is only logged.
     */
    @Override
    protected void updateConnection() {
        Optional<ThickFace> f = getFace();
        if (f.isPresent()) {
            Optional<ValuePoint3D> centerInFace = getCenterPtIn(f.get());
            if (centerInFace.isPresent())  {
                if (getAttachPts().size() == 1) {
                    update3DWeldLocation(centerInFace.get());
                } else if (getAttachPts().isEmpty()) {
                    attach(centerInFace.get());
                    updateConnection();
                }
            }
        } else {
            Logger.getInstance().addEntry("silly", "unable to orientate plugwelds cant find face");
        }
    }

    /**
     * Adds the cutout reference to the base references.
     */
    @Override
    public Stream<IReference> gatherReferences() {
        return Stream.concat(super.gatherReferences(),
                Stream.of(cutout));
    }
}
