/*
 * Copies the 2D features of a named face in one assembly onto a named face in another during a
 * revision upgrade. modify looks up both faces by name, checks them, and hands them to modifyFace.
 * modifyFace transfers face operations and then each non-transient 2D child, remapping every
 * copied location and rotation through the optional coordinate transform and XY swap. Optional
 * preserver strategies store coordinates from the source face before the copy and restore them on
 * the target afterwards, with face coordinate transforms generated on both faces first. Changes
 * are built by the PD or YAML importer and written back by exportPD.
 */
package com.melrivel.formula.revisions;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignTraits;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Attachment2DModifier;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.FaceCoordinateTransformGenerator;
import com.melrivel.things.visitors.Thing3DRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FaceFeatureTransferModification extends AbstractRevisionTransfer {

    /**
     * Names used to look up the source and target faces; they are also the only fields equals and
     * hashCode compare.
     */
    private final String fromFaceName;
    private final String toFaceName;
    /**
     * Maps source locations into target coordinates and supplies the rotation offset and X/Y
     * inversion. When null, locations are copied unchanged and rotation is left as is.
     */
    private final CoordinateTransform trans;
    /**
     * When set, each copied location has its x and y exchanged and its rotation mirrored about the
     * x = y line.
     */
    private final boolean swapxy;
    /**
     * Applied in list order. An empty list skips both the coordinate-transform generation and the
     * store and restore steps in modifyFace.
     */
    private final List<Thing2DCoordinatePreserverStrategy> coordinatePreserverStrategies;

    public FaceFeatureTransferModification(Integer version, String fromFaceName, String toFaceName, CoordinateTransform trans, boolean swapXY) {
        super(version);
        this.trans = trans;
        this.fromFaceName = fromFaceName;
        this.toFaceName = toFaceName;
        this.swapxy = swapXY;
        coordinatePreserverStrategies = new ArrayList<>();
    }

    /**
     * Copy constructor
     *
     * @param oldChange change to copy
     */
    protected FaceFeatureTransferModification(FaceFeatureTransferModification oldChange) {
        super(oldChange);
        this.fromFaceName = oldChange.fromFaceName;
        this.toFaceName = oldChange.toFaceName;
        // The transform object is shared with the original, while the strategy list is a new list
        // holding the same strategy objects.
        this.trans = oldChange.trans;
        this.swapxy = oldChange.swapxy;
        this.coordinatePreserverStrategies = new ArrayList<>(oldChange.coordinatePreserverStrategies);
    }

    @Override
    public FaceFeatureTransferModification copy() {
        return new FaceFeatureTransferModification(this);
    }

    /**
     * Reads the baseRevision, from and to attributes. An Origin child becomes the transform, and a
     * SwapXY child turns the swap on by its presence alone. Preserver strategies are not read from
     * this format. A baseRevision that is not an integer, including an absent one, is logged and
     * null is returned.
     */
    public static FaceFeatureTransferModification importPD(Element e, Parser p) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String oldFace = e.getAttribute("from");
            String newFace = e.getAttribute("to");
            CoordinateTransform trans = null;
            NodeList nodes = e.getChildNodes();
            boolean swapxy = false;

            for(int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if(n instanceof Element) {
                    if(n.getNodeName().equals("Origin")) {
                        trans = CoordinateTransform.importV3((Element)n, p);
                        break;
                    } else if(n.getNodeName().equals("SwapXY")) {
                        swapxy = true;
                    }
                }
            }
            return new FaceFeatureTransferModification(version, oldFace, newFace, trans, swapxy);

        } catch(NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }

    /**
     * Requires baseRevision, from and to entries: a missing one fails on toString of null, and a
     * non-integer baseRevision throws NumberFormatException, neither caught here. SwapXY goes
     * through Boolean.parseBoolean, so only "true" in any case enables it.
     */
    public static FaceFeatureTransferModification importYAML(Map<String,Object> map, Parser p) {
        int version = Integer.parseInt(map.get("baseRevision").toString());
        String fromFaceName = map.get("from").toString();
        String toFaceName = map.get("to").toString();
        CoordinateTransform trans = null;
        boolean swapxy = false;
        if(map.containsKey("Origin")) {
            trans = CoordinateTransform.importYAML((Map)map.get("Origin"), "Origin", p);
        }
        if(map.containsKey("SwapXY")) {
            swapxy = Boolean.parseBoolean(map.get("SwapXY").toString());
        }
        FaceFeatureTransferModification mod = new FaceFeatureTransferModification(version, fromFaceName, toFaceName, trans, swapxy);
        // Only the presence of these keys matters, not their values; either spelling adds the view
        // strategy, and exportPD writes back the second.
        if (map.containsKey("Preserve Locations") || map.containsKey("Preserve View Locations")) {
            mod.addCoordinatePreserverStrategy(new Thing2DViewCoordinatePreserverStrategy());
        }
        // This key must match the spelling exportPD writes, or a saved change loses this strategy
        // when reloaded.
        if (map.containsKey("Preserve Closet Corner")) {
            mod.addCoordinatePreserverStrategy(new Thing2DClosestCornerPreserverStrategy());
        }
        return mod;
    }

    @Override
    public void exportPD(List<Object> dataList) {
        // A LinkedHashMap keeps keys in insertion order. The keys match what importYAML reads, and
        // "name" lets AbstractRevisionChange.importYAML route the entry back to this class.
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", getName());
        // The version must be non-null here because toString is called on it.
        attributes.put("baseRevision", getVersion().toString());
        attributes.put("from", fromFaceName);
        attributes.put("to", toFaceName);
        // Strategies are written only as true flags when present, since importYAML rebuilds them
        // from key presence alone.
        boolean preserveViewLocations = hasCoordinatePreserverStrategyByClass(Thing2DViewCoordinatePreserverStrategy.class);
        if (preserveViewLocations) {
            attributes.put("Preserve View Locations", preserveViewLocations);
        }
        boolean preserveClosestCorner = hasCoordinatePreserverStrategyByClass(Thing2DClosestCornerPreserverStrategy.class);
        if (preserveClosestCorner) {
            attributes.put("Preserve Closet Corner", preserveClosestCorner);
        }
        // The map is handed to the transform's export; with no transform nothing is added for it.
        if(trans != null) {
            trans.export(attributes);
        }
        if(swapxy) {
            attributes.put("SwapXY", swapxy);
        }
        dataList.add(attributes);
    }

    @Override
    public String modify(Object fromO, Object toO) {
        if(fromO instanceof Assembly && toO instanceof Assembly) {
            Assembly fromA = (Assembly)fromO;
            Assembly toA = (Assembly)toO;
            Optional<ThickFace> oFromFace = getFromFaceByNameIn(fromA);
            Optional<ThickFace> oToFace = getToFaceByNameIn(toA);
            if(checkForValidModification(oFromFace, fromA, toA, oToFace)) {
                return null;
            }

            // Both Optionals are present here because the check above returned false.
            ThickFace fromFace = oFromFace.get();
            ThickFace toFace = oToFace.get();

            modifyFace(fromFace, toFace);
        }

        return null;
    }

    /**
     * Make a modified/upgraded version of the fromFace onto the toFace
     *
     * @param fromFace the face to model the modified version after
     * @param toFace   the face with the upgrade
     */
    public void modifyFace(ThickFace fromFace, ThickFace toFace) {
        // Both faces get face coordinate transforms generated, treating connections as bent,
        // before any strategy stores coordinates from the source face.
        if(!coordinatePreserverStrategies.isEmpty()) {
            FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(fromFace, Connectable.CONNECTION_TYPE.BENT);
            FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(toFace, Connectable.CONNECTION_TYPE.BENT);
            coordinatePreserverStrategies.forEach(coordinatePreserverStrategy -> coordinatePreserverStrategy.storeCoordinatesIn(fromFace));
        }
        // Face operations are copied before the 2D children.
        tryToTransferFaceOperations(fromFace, toFace);

        // ID parsables of the source's top assembly, or an empty set without one. Only copies of
        // children found in this set are registered on the target's assembly.
        Set<IDParsable> oldParsables = fromFace.getTopAssembly().map(Assembly::getIDParsables).orElse(new HashSet<>());
        Set<IDParsable> newParsablesForFace = new LinkedHashSet<>();
        Thing2D toFlats = toFace.getFlats();
        //children are added to the beginning, we want to do it in reverse order so they get added in the same order
        List<Thing2D> fromThings = Thing2DExplorer.getNonTransientChildren(fromFace.getFlats());
        // For source children A, B, C the loop sees C, B, A. Prepending each gives [C], then [B,
        // C], then [A, B, C], ahead of any children the target flats already had.
        Collections.reverse(fromThings);
        for(Thing2D fromThing : fromThings) {
            // A clone failure for one child is logged and the loop continues with the next, so one
            // bad child does not stop the rest.
            try {
                Optional<Thing2D> toThing = tryToTransferOneThing2D(fromThing, toFlats, fromFace);
                if (toThing.isPresent() && oldParsables.contains(fromThing)) {
                    newParsablesForFace.add(toThing.get());
                }
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("error", "programmer error, forgot to set up a clone");
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
        // Children were added quietly, so the change notification is sent once here, after all of
        // them.
        Thing2DModifier.onChildrenChanged(toFlats);
        toFace.getTopAssembly().ifPresent(a -> a.addIDParsables(newParsablesForFace));
        toFace.syncFlats();
        // Restoring follows syncFlats and the parsable registration, so it acts on the target face
        // in its transferred state.
        if(!coordinatePreserverStrategies.isEmpty()) {
            coordinatePreserverStrategies.forEach(strategy -> strategy.restoreCoordinatesIn(toFace));
        }
        // Silkscreen prompt flags, direct-printing settings and then layers are copied last.
        updateGraphicsSettings(toFace, fromFace);
        transferLayers(fromFace, toFace);
    }

    /**
     * Returns true when the transfer must be skipped: either face is missing, with the names of
     * that assembly's existing faces logged, or the source has no flats. Otherwise it creates
     * flats on a target that has none so children can be added, its one edit.
     */
    private boolean checkForValidModification(Optional<ThickFace> fromFace, Assembly fromA, Assembly toA, Optional<ThickFace> toFace) {
        if(!fromFace.isPresent()) {
            Logger.getInstance().addEntry("minor", "couldn't find from face " + fromFaceName + " in assembly " + fromA.getName() + " Possible Faces:");
            for(ThickFace f : ThingExplorer.getFaces(fromA)) {
                if(f.isExist()) {
                    Logger.getInstance().addEntry("minor", f.getName());
                }
            }
            return true;
        }
        if(!toFace.isPresent()) {
            Logger.getInstance().addEntry("minor", "couldn't find to face " + toFaceName + " in assembly " + toA.getName() + " Possible faces:");
            for(ThickFace f : ThingExplorer.getFaces(toA)) {
                if(f.isExist()) {
                    Logger.getInstance().addEntry("minor", f.getName());
                }
            }
            return true;
        }
        if(fromFace.get().getFlats() == null) {
            return true;
        }
        if(toFace.get().getFlats() == null) {
            toFace.get().setFlats(toFace.get().createFlats());
        }
        return false;
    }

    private void tryToTransferFaceOperations(ThickFace fromFace, ThickFace toFace) {
        fromFace.getFaceOperations().forEach(faceOperation -> tryToTransferFaceOperation(faceOperation, fromFace, toFace));
    }

    /**
     * Operations without a subject are dropped. The subject is copied with its attachment and
     * repositioned. Only if its location could be read is a new operation of the same kind,
     * holding the copy, added to the target face.
     */
    private void tryToTransferFaceOperation(FaceOperation faceOperation, ThickFace fromFace, ThickFace toFace) {
        Thing2D subject = faceOperation.getSubject();
        if(subject != null) {
            Thing2D newSubject = subject.copyWithAttach2D();
            if (!modifyAttachmentForTransferOptions(subject, newSubject)) {
                FaceOperation newFaceOp = faceOperation.getNewInstance();
                newFaceOp.setSubject(newSubject);
                toFace.addFaceOperation(newFaceOp);
                removeOldParser(newSubject, fromFace);
            }
        }
    }

    /**
     * Each setDirectPrinting call copies the setting for one value of the boolean flag, so both
     * are carried over.
     */
    private static void updateGraphicsSettings(ThickFace toFace, ThickFace fromFace) {
        toFace.setAlreadyAskedAboutSilkscreensBottom(fromFace.isAlreadyAskedAboutSilkscreensBottom());
        toFace.setAlreadyAskedAboutSilkscreensTop(fromFace.isAlreadyAskedAboutSilkscreensTop());
        toFace.setDirectPrinting(true, fromFace.isDirectColorPrinting(true));
        toFace.setDirectPrinting(false, fromFace.isDirectColorPrinting(false));
    }

    private static void transferLayers(ThickFace fromFace, ThickFace toFace) {
        toFace.addLayers(fromFace.getLayers());
    }

    /**
     * Non-template things are always transferred. A MOVED template goes through handleMoved on the
     * target flats, is transferred and keeps its MOVED mark. A DELETED one only goes through
     * handleDeleted; it and any other template state return empty.
     */
    private Optional<Thing2D> tryToTransferOneThing2D(Thing2D t, Thing2D toFlats, ThickFace fromFace) throws CloneNotSupportedException {
        if(!t.getDesignTraits().isTemplate()) {
            return transferOneThing2D(t, toFlats, fromFace);
        } else {
            switch(t.getDesignTraits().getTemplateModification()) {
                default:
                    break;
                case MOVED:
                    TemplateModificationHandler.handleMoved(t.getID(), toFlats);
                    Optional<Thing2D> newThing = transferOneThing2D(t, toFlats, fromFace);
                    newThing.ifPresent(thing2D ->
                            thing2D.getDesignTraits().setTemplateModification(DesignTraits.TemplateModification.MOVED));
                    return newThing;
                case DELETED:
                    TemplateModificationHandler.handleDeleted(t.getID(), toFlats);
                    break;
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the clone whenever one can be made, even when its location could not be read; then
     * it is detached but not added to the target flats.
     */
    private Optional<Thing2D> transferOneThing2D(Thing2D t, Thing2D toFlats, ThickFace fromFace) throws CloneNotSupportedException {
        return Thing2DInterrogator.getCloneWithAttach2D(t).map(newThing -> {
            // The clone is detached from the source face and its parent without notifications
            // before being placed under the target flats.
            newThing.onRemovalFromFace();
            newThing.removeFromParentQuietly();
            if(!modifyAttachmentForTransferOptions(t, newThing)) {
                Thing2DModifier.addAttach2DToStartQuietly(toFlats, newThing.getAttach2D());
                removeOldParser(newThing, fromFace);
            }
            return newThing;
        });
    }

    /**
     * Modify the attachment point and orientation of the new thing based on the transfer options
     * Basically just run a loc and rot through from coordinate transform.
     *
     * @param oldThing2D The thing that came from the old place
     * @param newThing2D The thing that should be modified for this operation
     * @return true if the location of the old thing could not be read
     */
    private boolean modifyAttachmentForTransferOptions(Thing2D oldThing2D, Thing2D newThing2D) {
        double[] loc;
        try {
            // A NullPointerException while reading or mapping the location is handled the same as
            // an unreadable location.
            if(trans != null) {
                loc = trans.toCoords(oldThing2D.getAttach2D().getDLocation());
            } else {
                loc = oldThing2D.getAttach2D().getDLocation();
            }
        } catch(NullPointerException ex) {
            Logger.getInstance().addEntry("minor", "null pointer error");
            loc = null;
        }
        if(loc == null) {
            Logger.getInstance().addEntry("minor", "--------------------------------------------------");
            Logger.getInstance().addEntry("minor", "could not read location from thing " + oldThing2D.getName() + " id: " + oldThing2D.getID());
            Logger.getInstance().addEntry("minor", "Parser report: ");
            // The root parser's report is logged along with the thing's name and ID.
            Logger.getInstance().addEntry("minor", oldThing2D.getParser().getRootParser().exportParserReport(0));
            Logger.getInstance().addEntry("minor", "--------------------------------------------------");
            return true;
        } else {
            // Only x and y are used. With trans null, loc (3, 5) and swapxy set, the thing is
            // placed at (3, 5) and then moved to (5, 3).
            newThing2D.updateLocation(loc[0], loc[1]);
            if(swapxy) {
                loc = newThing2D.getAttach2D().getDLocation();
                newThing2D.updateLocation(loc[1], loc[0]);
            }

            if(trans != null) {
                Attachment2DModifier.toFace(newThing2D, trans.isInvertX(), trans.isInvertY());
                //subtracting old orientation from new. This way we keep the orientation of the old thing while rotating the absolute rotation of the thingtree
                double oldRot = newThing2D.getAttach2D().getRotCCW().getVal();
                // For a copied rotation of 30 and a transform rotation of 90 this gives -60, which
                // goes through Conversions.mod360 before being stored.
                double newRot = oldRot - trans.getRotationDouble();
                newThing2D.getAttach2D().getRotCCW().setValStr(Conversions.mod360(newRot, true));
            }

            if(swapxy) {
                //mirror the rotation across the x = y line
                double rot = newThing2D.getAttach2D().getRotCCW().getVal();
                // A rotation of 30 becomes 60, and 120 becomes -30.
                rot = 90.0 - rot;
                newThing2D.getAttach2D().getRotCCW().setValStr(rot);
            }
        }
        return false;
    }

    /**
     * Walks the copy and all its descendants, giving a new Parser to each one whose parser is
     * equivalent to the source face's.
     */
    private void removeOldParser(Thing2D newThing, ThickFace fromFace) {
        if(newThing.getParser().equivalent(fromFace.getParser())) {
            newThing.setParser(new Parser(), true);
        }
        for(Thing2D child : Thing2DExplorer.getChildren(newThing)) {
            removeOldParser(child, fromFace);
        }
    }

    @Override
    public String getName() {
        return "FaceFeatureTransfer";
    }

    /**
     * Get the face in the "from" assembly to into the "to" face by Name
     *
     * @param fromAssembly The source assembly to find the face in
     * @return the face, if found
     */
    protected Optional<ThickFace> getFromFaceByNameIn(Assembly fromAssembly) {
        return Thing3DRetriever.findFaceByNameIn(fromAssembly, fromFaceName);
    }

    /**
     * Get the face in the "to" assembly to modify by Name
     *
     * @param toAssembly The assembly that needs to be modified
     * @return the face, if found
     */
    protected Optional<ThickFace> getToFaceByNameIn(Assembly toAssembly) {
        return Thing3DRetriever.findFaceByNameIn(toAssembly, toFaceName);
    }

    /**
     * Returns the live list, so additions made through it skip the null and duplicate checks in
     * addCoordinatePreserverStrategy.
     */
    public List<Thing2DCoordinatePreserverStrategy> getCoordinatePreserverStrategies() {
        return coordinatePreserverStrategies;
    }

    public void addCoordinatePreserverStrategy(Thing2DCoordinatePreserverStrategy strategy) {
        // Nulls are ignored, and duplicates are judged by the strategies' equals.
        if (null != strategy && !coordinatePreserverStrategies.contains(strategy)) {
            coordinatePreserverStrategies.add(strategy);
        }
    }

    /**
     * Matches on simple class name only, so a subclass of the searched class does not match, but a
     * same-named class from another package does. exportPD relies on this to decide which flags to
     * write.
     */
    public boolean hasCoordinatePreserverStrategyByClass(Class<? extends Thing2DCoordinatePreserverStrategy> classToSearch) {
        String simpleName = classToSearch.getSimpleName();
        return coordinatePreserverStrategies.stream().anyMatch(strat -> simpleName.equals(strat.getClass().getSimpleName()));
    }

    public boolean isFaceToSameFace() {
        // The comparison is exact and case-sensitive.
        return fromFaceName.equals(toFaceName);
    }

    @Override
    public int hashCode() {
        // Uses the same two names equals compares, with null names counting as 0; version,
        // transform, swap flag and strategies are left out.
        int hash = 7;
        hash = 73 * hash + (this.fromFaceName != null ? this.fromFaceName.hashCode() : 0);
        hash = 73 * hash + (this.toFaceName != null ? this.toFaceName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Two transfers are equal when their classes match exactly and both face names match, with
        // null equal only to null.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FaceFeatureTransferModification other = (FaceFeatureTransferModification) obj;
        if ((this.fromFaceName == null) ? (other.fromFaceName != null) : !this.fromFaceName.equals(other.fromFaceName)) {
            return false;
        }
        return (this.toFaceName == null) ? (other.toFaceName == null) : this.toFaceName.equals(other.toFaceName);
    }
}
