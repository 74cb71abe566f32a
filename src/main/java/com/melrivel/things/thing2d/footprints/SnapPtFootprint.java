/*
 * A footprint that holds a set of 2D snap points and turns them into a 3D assembly of SnapPt3D
 * children, each hung on the assembly through a transient AbsolutePlace. Points come in through
 * addSnapPts with a parent, which copies them, marks their side and stores them relative to the
 * footprint location. generateSnapPts3D then builds the assembly, or, when one already exists,
 * matches its SnapPt3Ds by ID against a fresh build. Which 3D points are made depends on the
 * parent 2D thing: face flats use the containing face's profile points, other fundamental things
 * use the stored 2D points, and bend flats map points through the bend.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.designerAPI.RenderingPrepper;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.BendFlats;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SnapPtFootprint extends Footprint {

    /**
     * Drawing, streaming, referables and callouts all read this set, and as a HashSet it drops a
     * point equal to one already held.
     */
    private Set<SnapPoint2D> snapPts = new HashSet<>();

    public SnapPtFootprint() {
        super();
        createSnapPtComponent();
    }

    public SnapPtFootprint(boolean hardware) {
        super(hardware);
        createSnapPtComponent();
    }
    
    public SnapPtFootprint(AbstractPartnumber partNum) {
        super(partNum);
        createSnapPtComponent();
    }
    
    public SnapPtFootprint(Thing2D t) {
        super(t);
        createSnapPtComponent();
    }

    public SnapPtFootprint(Footprint f) {
        super(f);
        createSnapPtComponent();
    }

    public SnapPtFootprint(Thing2D footprint, Assembly a) {
        super(footprint, a);
        createSnapPtComponent();
    }
    
    @Override
    protected void createSnapPtComponent() {
        // Every constructor calls this after super, leaving no separate snap-point component,
        // because the points live in snapPts instead.
        snapPtComponent = Optional.empty();
    }
    
    @Override
    public final SnapPtFootprint copy() {
        // The copy constructor leaves snapPts at its freshly initialised empty set, so a copy
        // starts with no snap points, while clone keeps them.
        return new SnapPtFootprint(this);
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        // Assembly and hardware flag are taken from the source only when its assembly is non-null,
        // and snap points are not copied here.
        if (o instanceof SnapPtFootprint) {
            SnapPtFootprint unclone = (SnapPtFootprint) o;
            if (unclone.assembly != null) {
                setAssembly(unclone.assembly);
                setHardware(unclone.isHardware());
            }
        } else {
            Logger.getInstance().addEntry("debug", "Trying to UnClone a Footprint from a non-Footprint.");
        }
    }

    @Override
    public SnapPtFootprint clone() throws CloneNotSupportedException {
        SnapPtFootprint clone = (SnapPtFootprint) super.clone();
        // Gives the clone its own set holding the same snap point objects, so adding or removing
        // on one does not affect the other, though the point objects themselves are shared.
        clone.snapPts = new HashSet<>(snapPts);
        return clone;
    }
    
    @Override
    public boolean isExportable() {
        return false;
    }
    
    @Override
    public void draw(CanvasDrawAction drawAction) {
        snapPts.forEach(snapPt -> snapPt.draw(drawAction));
    }

    @Override
    public Stream<SnapPoint2D> streamSnapPts() {
        return snapPts.stream();
    }

    public final Set<SnapPoint2D> getSnapPts() {
        return snapPts;
    }

    public final void addSnapPt(SnapPoint2D snapPt) {
        // Null is ignored rather than stored.
        if (null != snapPt) {
            snapPts.add(snapPt);
        }
    }

    public final void addSnapPts(List<SnapPoint2D> snapPts) {
        // The parameter shadows the field, so this iterates the given list and routes each point
        // through the null-checking add.
        snapPts.forEach(this::addSnapPt);
    }

    public final void setSnapPts(List<SnapPoint2D> snapPts) {
        // Clearing first makes this a replace, so an empty list leaves no snap points.
        clearSnapPts();
        addSnapPts(snapPts);
    }

    public final void clearSnapPts() {
        snapPts.clear();
    }

    @Override
    public void doRenderingPrepOnFootprint() {
        RenderingPrepper.doRenderingPrepOnSnapPtFootprint(this);
    }

    public boolean hasSnapPts() {
        return !snapPts.isEmpty();
    }

    /**
     * The transient attachment sits at 0, 0, 0 with a fresh parser, and it is put at the start of
     * the parent's attachments.
     */
    public static SnapPtFootprint createEmptyFootprintFor(Thing2D parent) {
        SnapPtFootprint footprint = new SnapPtFootprint();
        Attachment2D a = new Attachment2D(0, 0, 0, new Parser());
        a.setTransientAttachment(true);
        footprint.setAttach2D(a);
        Thing2DModifier.addAttach2DToStartQuietly(parent, a);
        return footprint;
    }
    
    public void addSnapPts(List<SnapPoint2D> snapPt2ds, Thing2D parent) {
        // Each incoming point is copied, never stored itself. On a both-sides parent every point
        // is added twice, once on this footprint's side and once on the other, so three input
        // points give six entries. Projected-view parents skip the bottom suffix on identifiers.
        boolean isBothSideType = PathType.isOnBothSidesWithNullCheck(parent);
        boolean appendOnBottomIdentifier = parent.getType() != PathType.PROJECTED_VIEW;
        snapPt2ds.forEach(snapPt2D -> {
            addSnapPt(snapPt2D.copy(), true, appendOnBottomIdentifier);
            if (isBothSideType) { addSnapPt(snapPt2D.copy(), false, appendOnBottomIdentifier); }
        });
    }
    
    private void addSnapPt(SnapPoint2D snapPt, boolean onSameSide, boolean appendOnBottomIdentifier) {
        // The side starts from isOnBottom() and flips for the other-side copy. The suffix and side
        // are set before createID is called, and the point is then offset by the footprint's
        // location through VecMath.subtract.
        boolean onBottom = isOnBottom();
        if (!onSameSide) { onBottom = !onBottom; }
        if (appendOnBottomIdentifier) { snapPt.appendOnBottomToIdentifier(onBottom); }
        snapPt.setOnBottom(onBottom);
        snapPt.createID();
        snapPt.setParent(this);
        snapPt.setPt(VecMath.subtract(snapPt.getPt(), getDLocation()));
        addSnapPt(snapPt);
    }
    
    @Override
    protected final void generateAssembly() throws BadFormulaException {
        if (null != assembly) {
            // An existing assembly is kept and updated in place rather than replaced. If
            // createAssembly returns empty, for example because the footprint no longer exists,
            // nothing here changes and the old assembly stays.
            createAssembly().ifPresent(newAssembly -> {
                // snapPt3Ds may have changed, but should still exist if present on previous version of the assembly. So sync them
                HashSet<SnapPt3D> oldSnapPt3Ds = assembly.streamExistingByClass(SnapPt3D.class).collect(Collectors.toCollection(HashSet::new));
                HashSet<SnapPt3D> newSnapPt3Ds = newAssembly.streamExistingByClass(SnapPt3D.class).collect(Collectors.toCollection(HashSet::new));

                HashSet<SnapPt3D> oldSnapPtsMatched = new HashSet<>();
                HashSet<SnapPt3D> newSnapPtsMatched = new HashSet<>();

                // Every old and new pair is compared by ID. For example, old IDs {A, B} against
                // new {B, C} keep the old B object with the new transforms, orphan A and rehome C.
                for (SnapPt3D oldSnapPt3D : oldSnapPt3Ds) {
                    for (SnapPt3D newSnapPt3D : newSnapPt3Ds) {
                        if (oldSnapPt3D.getID().equals(newSnapPt3D.getID())) {
                            // The casts rely on each SnapPt3D's parent connection being an
                            // AbsolutePlace, which both createSnapPt3DAndAttachFrom variants
                            // always make.
                            AbsolutePlace oldPlace = (AbsolutePlace) oldSnapPt3D.getParentConnection();
                            AbsolutePlace newPlace = (AbsolutePlace) newSnapPt3D.getParentConnection();

                            oldPlace.setTransforms(newPlace.getTransforms()); // make sure old place is up to date

                            oldSnapPtsMatched.add(oldSnapPt3D);
                            newSnapPtsMatched.add(newSnapPt3D);
                        }
                    }
                }

                oldSnapPt3Ds.removeAll(oldSnapPtsMatched); // remove the ones that were successfully matched before, ones that are still here weren't matched
                newSnapPt3Ds.removeAll(newSnapPtsMatched);

                // orphan left over old snapPt3Ds
                for (SnapPt3D snapPt3D : oldSnapPt3Ds) {
                    snapPt3D.removeFromParent();
                }

                // rehome left over new snapPt3Ds
                for (SnapPt3D snapPt3D : newSnapPt3Ds) {
                    AbsolutePlace place = (AbsolutePlace) snapPt3D.getParentConnection();
                    // Only the place is moved onto the existing assembly; the new assembly itself
                    // is not stored by this footprint.
                    place.setParent(assembly);
                    assembly.addConnection(place);
                }
            });
            return;
        }
        // With no assembly yet, the built result, which may be empty, is set directly.
        setAssembly(createAssembly());
    }

    private Optional<Assembly> createAssembly() throws BadFormulaException {
        // Returns empty when the footprint does not exist, so no SnapPt3Ds are built for it.
        if (isExist()) {
            Assembly assem = new Assembly();
            Optional<Thing2D> parent = Thing2DInterrogator.getParent2D(this);
            // Name, ID and in-parent ID are prefixed with the parent's simple class name. For
            // example, a BendFlats parent with ID 42 gives the ID "SnapPtFootprint for BendFlats:
            // 42". Without a parent only the name is set.
            if (parent.isPresent()) {
                String parentStr = parent.get().getClass().getSimpleName();
                String displayName = parentStr + ": " + parent.get().getDisplayName();
                String id = parentStr + ": " + parent.get().getID();
                String inParentID = parentStr + ": " + parent.get().getInParentID();
                assem.setName("SnapPtFootprint Assembly for " + displayName);
                assem.setID("SnapPtFootprint for " + id);
                assem.setInParentID("SnapPtFootprint for " + inParentID);
            } else {
                assem.setName("SnapPtFootprint Assembly");
            }
            assem.getDesignTraits().setTemplate(true);
            attachSnapPtSolids(assem);
            return Optional.of(assem);
        }
        return Optional.empty();
    }
    
    private void attachSnapPtSolids(Assembly assembly) {
        double metalThickness = getMetalThickness();
        // Face flats ignore the stored 2D points and use the containing face's profile points:
        // bottom ones are flagged true, and top ones, offset by metal thickness, are flagged
        // false. Other parents use the stored points only when they are neither projected views
        // nor flat patterns, so those kinds, or no parent, get an empty assembly.
        if (!isForFaceFlats()) {
            if (isForFundamentalThing()) {
                streamSnapPts().forEach(snapPt -> createSnapPt3DAndAttachFrom(snapPt, assembly, metalThickness));
            }
        } else {
            ThickFace face = getContainingFace();
            // A face flats parent with no containing face also yields no SnapPt3Ds.
            if (null != face) {
                face.getProfileSnapPt3Ds(Connectable.CONNECTION_TYPE.AS_IS)
                        .stream()
                        .map(appendOnBottomIdentifierFunction(true))
                        .forEach(snapPt3D -> createSnapPt3DAndAttachFrom(snapPt3D, assembly));
                face.getTopProfileSnapPt3Ds(Connectable.CONNECTION_TYPE.AS_IS, metalThickness)
                        .stream()
                        .map(appendOnBottomIdentifierFunction(false))
                        .forEach(snapPt3D -> createSnapPt3DAndAttachFrom(snapPt3D, assembly));
            }
        }
        
    }
    
    /**
     * Changes and returns the same SnapPoint3D object so it can sit in a stream map step.
     */
    private static Function<SnapPoint3D, SnapPoint3D> appendOnBottomIdentifierFunction(boolean onBottom) {
        return (SnapPoint3D snapPt) -> {
            snapPt.appendOnBottomToIdentifier(onBottom);
            return snapPt;
        };
    }
    
    /**
     * Copies the snap point's ID object and gives both the SnapPt3D and its AbsolutePlace the
     * footprint's exist value. The place is linked both ways, to the parent and to the child. A
     * point with a null location is logged as an error but still attached, with no transform.
     */
    private void createSnapPt3DAndAttachFrom(IsSnapPt snapPt, Thing3D parent, double metalThickness) {
        SnapPt3D snapPt3D = new SnapPt3D();
        snapPt3D.setSnapPtID(snapPt.getSnapPtID().copy());
        snapPt3D.setID("SnapPt3D: " + snapPt.getID());
        snapPt3D.setInParentID("SnapPt3D: " + snapPt.getInParentID());
        snapPt3D.initSnapPointColor();
        snapPt3D.initSnapPointInfo();
        snapPt3D.setExist(exist);

        AbsolutePlace place = new AbsolutePlace();
        place.setParent(parent);
        parent.addConnection(place);
        place.setChildQuietly(snapPt3D);
        snapPt3D.addConnection(place);

        place.setExist(exist);
        place.setTransientConnection(true);
        if (null != snapPt.getPt()) {
            Translation3D translation = getTranslationToSnapPt3D(snapPt.getPt(), snapPt.isBottomSnapPt(), metalThickness);
            place.addTransform(translation, snapPt3D.getParser());
        } else {
            Logger.getInstance().addEntry("error", "Bad snapPt - Null location - " + snapPt.getID());
        }
    }
    
    /**
     * Unlike the 2D variant, the in-parent ID is built from the snap point's ID. The 3D point is
     * used directly as the translation, with no null check and no thickness offset.
     */
    private void createSnapPt3DAndAttachFrom(SnapPoint3D snapPt, Thing3D parent) {
            SnapPt3D snapPt3D = new SnapPt3D();
            snapPt3D.setSnapPtID(snapPt.getSnapPtID().copy());
            snapPt3D.setID("SnapPt3D: " + snapPt.getID());
            snapPt3D.setInParentID("SnapPt3D: " + snapPt.getID());
            snapPt3D.initSnapPointColor();
            snapPt3D.initSnapPointInfo();
            snapPt3D.setExist(exist);

            AbsolutePlace place = new AbsolutePlace();
            place.setParent(parent);
            parent.addConnection(place);
            place.setChildQuietly(snapPt3D);
            snapPt3D.addConnection(place);

            place.setExist(exist);
            place.setTransientConnection(true);
            Translation3D translation = new Translation3D(snapPt.getPt());
            place.addTransform(translation, snapPt3D.getParser());
    }
    
    /**
     * Bend flats with a containing face let the bend compute the translation. Otherwise x and y
     * are kept, and z is 0 for bottom points or minus the metal thickness for top points, so (3,
     * 4) on top with thickness 1.5 gives (3, 4, -1.5).
     */
    private Translation3D getTranslationToSnapPt3D(double[] loc2D, boolean onBottom, double metalThickness) {
        if (isForBendFlats()) {
            // The cast relies on a bend flats parent's containing face being a PathBend.
            PathBend bend = (PathBend) getContainingFace();
            if (null != bend) {
                return bend.createBendTranslation(loc2D, metalThickness);
            }
        }
        double zTranslation = 0;
        if (!onBottom) {
            zTranslation = -metalThickness;
        }
        return new Translation3D(loc2D[0], loc2D[1], zTranslation);
    }
    
    private boolean isForBendFlats() {
        // This helper and the two below each look up the parent again and return false when there
        // is none.
        Optional<Thing2D> oParent = Thing2DInterrogator.getParent2D(this);
        return oParent.isPresent() && (oParent.get() instanceof BendFlats);
    }
    
    private boolean isForFaceFlats() {
        Optional<Thing2D> oParent = Thing2DInterrogator.getParent2D(this);
        return oParent.isPresent() && (oParent.get() instanceof FaceFlats);
    }
    
    private boolean isForFundamentalThing() {
        Optional<Thing2D> oParent = Thing2DInterrogator.getParent2D(this);
        return oParent.isPresent() && !(oParent.get() instanceof IsProjectedView) && !(oParent.get() instanceof FlatpatternThing2D);
    }

    public void generateSnapPts3D() {
        try {
            // A bad formula is logged at a low level and swallowed, leaving whatever assembly was
            // already set.
            generateAssembly();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "failed to generate snap point footprint assembly");
        }
    }

    @Override
    public Optional<InFacePt> findAttachmentPoint() {
        return Optional.empty();
    }
    
    @Override
    public Stream<IReferable> gatherReferables() {
        // Inherited referables come first, followed by every held snap point, so snap points can
        // be found as references too.
        return Stream.concat(super.gatherReferables(), snapPts.stream());
    }
    
    @Override
    public Stream<ICalloutThing> streamCalloutThingsIn2D(Predicate<Attachment2D>... attachmentFilters) {
        // Snap points are appended after the inherited callout things, so they are offered as
        // callout targets in 2D.
        return Stream.concat(super.streamCalloutThingsIn2D(attachmentFilters), snapPts.stream());
    }

    @Override
    public boolean isSubassembly() {
        return false;
    }
}
