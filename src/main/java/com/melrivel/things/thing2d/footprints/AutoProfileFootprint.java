package com.melrivel.things.thing2d.footprints;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.snappoints.calculators.AutoProfileFootprintSnapPtCalculator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.List;
import java.util.Optional;

/**
 * A footprint whose profile and cutouts are rebuilt from the face it is placed in. Any existing
 * PROFILE children are replaced each time the assembly is set or the footprint is copied.
 */
public class AutoProfileFootprint extends Footprint {

    public AutoProfileFootprint() {
    }

    public AutoProfileFootprint(boolean hardware) {
        super(hardware);
    }

    public AutoProfileFootprint(AbstractPartnumber partNum) {
        super(partNum);
    }

    public AutoProfileFootprint(Footprint f) {
        super(f);
    }

    public AutoProfileFootprint(Thing2D t) {
        super(t);
    }

    public AutoProfileFootprint(Thing2D footprint, Assembly a) {
        super(footprint);
        setAssembly(a);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The snap-point component is optional, so the calculator is installed only when one
        // exists.
        snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new AutoProfileFootprintSnapPtCalculator(this)));
    }

    @Override
    public AutoProfileFootprint copy() {
        AutoProfileFootprint foot = new AutoProfileFootprint(this);
        // The copy constructor copies the assembly through setAssembly, so the profile is rebuilt
        // here for the copy's own face. It is not kept from the source.
        foot.createProfileForFace();
        return foot;
    }

    public void createProfileForFace() {
        // First step is to remove any profile children that are already there. 
        removeProfileChildren();

        // The real step is to find the path on the faces to use as the profile. 
        // If you don't have an assembly then you are not able to attach to a face. 
        if (getAssembly() != null) {
            // Finds the in-face point, among the existing non-transient 3D things of the assembly,
            // that holds this footprint. findAny means one match is expected, and with none no
            // profile is made.
            Optional<InFacePt> oIFP = getAssembly().streamExistingNonTransient()
                    .filter(t -> t instanceof Thing3D)
                    .map(t -> (Thing3D) t)
                    .flatMap(t -> t.getAttachPts().stream())
                    .filter(ap -> ap instanceof InFacePt)
                    .map(ap -> (InFacePt) ap)
                    .filter(ifp -> ifp.hasFootprint(this))
                    .findAny();
            if (oIFP.isPresent()) {
                makeActualProfile(oIFP.get());
            }
        } else {
            // The profile children have already been cleared, so a footprint with no assembly is
            // left with no profile.
            Logger.getInstance().addEntry("minor", "AutoProfileFootprint missing attachment point");
        }
    }

    private void makeActualProfile(InFacePt mp) {
        Thing3D parent = mp.getParent();
        // Only a ThickFace parent gives a profile. Any other parent leaves the footprint with its
        // profile children removed.
        if (parent instanceof ThickFace) {
            ThickFace face = (ThickFace) parent;
            // Get either top or bottom of the parent
            boolean onBottom = mp.isOnBottom();

            // Get the profile from the face
            CompositePath profile = face.getProfileComponent().getAdjustedProfile().copyWithAttach2D();
            // Make the profile into a actual profile and attach it properly.
            profile.setType(PathType.PROFILE);
            // A profile is drawn as an outline, so filling is turned off.
            profile.getBrush().setFilled(false);
            attachProfile(profile, onBottom);

            // Add cutouts from the face. 
            attachCutouts(face, onBottom);

            // Bounds are recomputed only after both the profile and the cutouts are attached, so
            // they cover every new child.
            makeRectBounds();
        }
    }

    // Attach the profile to the footprint in a manner that orients it properly. 
    private void attachProfile(CompositePath profile, boolean onBottom) {
        // Attached at the origin with no rotation, so the face profile lines up with the footprint
        // origin before any mirroring.
        Attachment2D profileAttachment = Attachment2D.makeAttachment(this, profile, 0, 0, 0, profile.getParser());
        // Mirror in X when not on the bottom.
        if (!onBottom) {
            // Both location X and scale X are negated so the outline is mirrored in place.
            // Negating only the scale would mirror it about the origin and leave it offset.
            profileAttachment.getLocation().getX().scale(-1);
            profileAttachment.getScaleFactor().getX().scale(-1);
        }
    }

    // Attaches the cutouts from the face as PROFILE children on this instance. 
    private void attachCutouts(ThickFace face, boolean onBottom) {
        // Only existing CUTOUT children that are PathObjects are taken, so hidden or deleted
        // cutouts do not become profiles.
        Thing2DExplorer.getChildren(face.getFlats()).stream()
                .filter(child -> child.isExist() && child.getType() == PathType.CUTOUT && child instanceof PathObject)
                .map(cutout -> (PathObject) cutout.copyWithAttach2D())
                .forEach(cutout -> {
                    // change the cutout into a profile. 
                    cutout.setType(PathType.PROFILE);
                    // Add the copy's attachment to the flats, then detach the copy from its parent. 
                    Thing2DModifier.addAttach2DToEndQuietly(face.getFlats(), cutout.getAttach2D());
                    // The copy must leave the flats before it is added here, so one attachment
                    // never has two parents.
                    cutout.removeFromParentQuietly();
                    // reverse the X orientation if we are not on the bottom. 
                    if (!onBottom) {
                        // This is the same X mirroring as the profile, so the cutouts stay aligned
                        // with the mirrored outline.
                        cutout.getAttach2D().getLocation().getX().scale(-1);
                        cutout.getAttach2D().getScaleFactor().getX().scale(-1);
                    }
                    // attach the cutout to the footprint. 
                    Thing2DModifier.addAttach2DToEndQuietly(this, cutout.getAttach2D());
                });
        // Notify listeners of the changes. 
        Thing2DModifier.onChildrenChanged(face.getFlats());
        // Both trees changed, so listeners on each are notified once, after all cutouts are moved.
        Thing2DModifier.onChildrenChanged(this);
    }

    /**
     * Removes every PROFILE child, which includes the moved cutouts, so a rebuild never stacks
     * duplicates.
     */
    private void removeProfileChildren() {
        List<Thing2D> children = Thing2DExplorer.getChildren(this);
        int idx = children.size();
        // Walks from the end so removing an attachment does not shift the indices still to be
        // visited.
        while (--idx >= 0) {
            Thing2D child = children.get(idx);
            if (child.getType() == PathType.PROFILE) {
                removeAttach2DQuietly(child.getAttach2D());
            }
        }
        // Notifies listeners even when nothing was removed.
        Thing2DModifier.onChildrenChanged(this);
    }

    @Override
    public void onSetAssembly() {
        // Any new assembly, including one set by copy or import, triggers a profile rebuild.
        createProfileForFace();
    }

}
