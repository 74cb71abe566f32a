/*
 * Merges intersecting 2D path objects into single filled composite paths, turning the outline of
 * their union into a new path attached to the shared root. The editor entry point gathers
 * candidates from the selection or from the shape under the mouse and resolves one path type,
 * asking the user when several are involved. It records undo entries and splits the candidates
 * into groups that touch one another, and each group is then merged by the static pipeline. That
 * pipeline cuts every outline at its crossings, drops pieces that lie inside the merged areas,
 * walks the remaining pieces into a perimeter in canonical order, then builds and attaches the new
 * path and detaches the inputs from their parents.
 */
package com.melrivel.things.thing2d.paths.merge;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.geom.twodimensional.ShapeMath;
import com.melrivel.logger.Logger;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.LocalGeometryComponent2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.lists.ListOfThing2Ds;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathMaker;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.paths.compositePaths.lists.Perimeter;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsCollector;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.MultiplePathTypesIntersectingDialog;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class Merge {

    /**
     * Supplies the selection, the root to draw, the parent window for dialogs and the undo log.
     */
    private final Editor editor;
    /**
     * The shape the popup was opened over; null when there is none.
     */
    private final Selectable2D selectableUnderMouse;
    /**
     * Set at construction, then overwritten in handleMergePopup by the involved or user-chosen
     * type before any merge runs.
     */
    private PathType pathType;

    //<editor-fold defaultstate="collapsed" desc="Constructor">
    public PathType getPathType() {
        return pathType;
    }

    public void setPathType(PathType pathType) {
        this.pathType = pathType;
    }

    public Merge(final Editor editor, final Selectable2D selectableUnderMouse) {
        this.editor = editor;
        this.selectableUnderMouse = selectableUnderMouse;
        initPathType();
    }

    /**
     * Defaults to CUTOUT; the shape under the mouse wins over the selection, and with no mouse
     * target the first selected thing's type is taken.
     */
    private void initPathType() {
        pathType = PathType.CUTOUT;
        if (selectableUnderMouse != null) {
            pathType = selectableUnderMouse.getThing2DOfInterest().getType();
        } else {
            final SelectionManager selectionManager = editor.getSelectionManager();
            if (selectionManager.hasSelectedThing2Ds()) {
                pathType = selectionManager.getSelectedThing2Ds().get(0).getType();
            }
        }
    }
    //</editor-fold>

    public List<CompositePath> handleMergePopup() {
        // Stays empty when one or no thing is selected and the mouse target is not a Thing2D,
        // which leads to the "nothing to merge" exit below.
        List<PathObject> pathObjectsToMerge = new ArrayList();
        Thing2D root = editor.getThing2DToDraw();
        final SelectionManager selectionManager = editor.getSelectionManager();
        if (selectionManager.getSelectedThing2Ds().size() > 1) {
            // With more than one selected thing, only the selection is merged and the mouse target
            // is ignored.
            pathObjectsToMerge = selectionManager.getSelectedPathObjects();
        } else if (selectableUnderMouse instanceof Thing2D) {
            final Thing2D selectedThing2D = (Thing2D) selectableUnderMouse;
            // Every PathObject under the root is checked, so the set gathers all shapes that
            // intersect any path object in the drawing, plus the shape under the mouse.
            List<PathObject> pathObjects = ClassCollector.getThingsByClassIn(root, PathObject.class);
            final Set<Thing2D> intersectingThing2Ds = new HashSet();
            for (PathObject pathObject : pathObjects) {
                intersectingThing2Ds.addAll(IntersectingThing2DsCollector.get2DIntersects(root, pathObject));
            }
            intersectingThing2Ds.add(selectedThing2D);
            pathObjectsToMerge.addAll(ListOfThing2Ds.extractPathObjects(intersectingThing2Ds));
        }
        // get involved pathTypes and resolve pathype
        if (!Config.Instance().isTesting()) {
            Set<PathType> pathTypes = ListOfThing2Ds.getInvolvedPathTypes(pathObjectsToMerge);
            // With one involved type it is used directly; with several, the first from the set is
            // replaced by the user's choice below.
            pathType = pathTypes.isEmpty() ? PathType.CUTOUT : pathTypes.iterator().next();
            if (pathTypes.size() > 1) {
                MultiplePathTypesIntersectingDialog dlg = new MultiplePathTypesIntersectingDialog(editor.getParentAWTWindow(), pathTypes, "Merge");
                dlg.showDialog();
                if (!dlg.isFormAccepted()) {
                    // Cancelling the dialog aborts the merge before any undo entry is recorded.
                    return null;
                }
                pathType = dlg.getPathTypeSelected();
                if (!dlg.isDoAll()) {
                    // Without "do all", only the paths of the chosen type take part; the others
                    // are left untouched.
                    pathObjectsToMerge = new ArrayList(ListOfThing2Ds.extractPathObjectsOfType(pathObjectsToMerge, pathType));
                }
            }
        }
        // do merge 
        if (pathObjectsToMerge.isEmpty()) {
            Logger.getInstance().addEntry("minor", "There is nothing to merge! Weird, how did we get that!");
            return null;
        }
        if (pathObjectsToMerge.size() == 1) {
            Logger.getInstance().addEntry("silly", "There is only one Thing2D in merge list.");
            if (!Config.Instance().isTesting()) {
                DialogHelper.showMessageDialog(editor.getParentAWTWindow(), "There is only one object selected for merge. Must be at least two!", "Improper Merge Call");
            }
            return null;
        }
        //remove any PathObjects that are templates
        int idx = pathObjectsToMerge.size();
        // Walking backwards means a removal only shifts entries already visited, so no index is
        // skipped.
        while (--idx >= 0) {
            if (pathObjectsToMerge.get(idx).getDesignTraits().isTemplate()) {
                pathObjectsToMerge.remove(idx);
            }
        }
        // Undo entries for deletion are recorded only for the paths left once the path-type choice
        // and the template removal have cut the list down. The caller drops them when null returns.
        pathObjectsToMerge.forEach(pathObject -> editor.addUndo(pathObject, UndoItem.UNDO_ACTION_TYPE.DELETED));
        List<CompositePath> mergedPaths;
        // Templates can bring the list down to one or zero, in which case no merge is made.
        if (pathObjectsToMerge.size() > 1) {
            mergedPaths = new ArrayList<CompositePath>();
            // Each group is merged on its own, so disjoint clusters yield separate paths rather
            // than one path with gaps.
            List<Set<PathObject>> splitPathObjectsToMerge = getAllPossibleIntersectingGroupsOfThings(pathObjectsToMerge);
            for (Set<PathObject> tempPathObjectsToMerge : splitPathObjectsToMerge) {
                // The tolerance is taken from the root's size; for a width of 200 it is 200 *
                // 5.0E-4 = 0.1.
                mergedPaths.add(onMergePopUpSelected(new ArrayList(tempPathObjectsToMerge), pathType, calculateMergeTolerance(root)));
            }
            mergedPaths.forEach(mergePath -> editor.addUndo(mergePath, UndoItem.UNDO_ACTION_TYPE.ADDED));
            return mergedPaths;
        } else {
            return null;
        }
    }

    /**
     * Builds one set for each starting object and keeps each distinct set once. Example: if A
     * intersects B and C touches neither, A and B each yield {A, B} and C yields {C}, so two
     * groups come back. The empty-list branch seeds the first group; the duplicate check that
     * follows then finds it and adds nothing more.
     */
    public static List<Set<PathObject>> getAllPossibleIntersectingGroupsOfThings(List<PathObject> objectsToMerge) {
        List<Set<PathObject>> allPossibleIntersectingGroupsOfThings = new ArrayList();
        for (PathObject tempPathObject : objectsToMerge) {
            Set<PathObject> intersectingThings = getIntersectingThingsOf(tempPathObject, objectsToMerge);
            if (allPossibleIntersectingGroupsOfThings.isEmpty()) {
                allPossibleIntersectingGroupsOfThings.add(intersectingThings);
            }
            if (!hasThisIntersectingGroup(allPossibleIntersectingGroupsOfThings, intersectingThings)) {
                allPossibleIntersectingGroupsOfThings.add(intersectingThings);
            }
        }
        return allPossibleIntersectingGroupsOfThings;
    }

    /**
     * Uses Set equality, so the same members in any order count as the same group.
     */
    public static boolean hasThisIntersectingGroup(List<Set<PathObject>> allPossibleIntersectingGroupsOfThings, Set<PathObject> intersectingGroupOfThings) {
        for (Set<PathObject> tempIntersectingThings : allPossibleIntersectingGroupsOfThings) {
            if (tempIntersectingThings.equals(intersectingGroupOfThings)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the object together with everything linked to it through a chain of intersections,
     * by recursing on each direct neighbour. The recursion is handed the shrinking leftover list,
     * which holds neither the starting object nor neighbours already found, so those are not
     * searched again at the next level down.
     */
    public static Set<PathObject> getIntersectingThingsOf(PathObject pathObject, List<PathObject> objectsToMerge) {
        Set<PathObject> intersectingThings = new HashSet();
        intersectingThings.add(pathObject);
        List<PathObject> leftOverThingsToMerge = new ArrayList(objectsToMerge);
        leftOverThingsToMerge.remove(pathObject);
        objectsToMerge.stream()
                .filter(tempPathObject -> !tempPathObject.equals(pathObject))
                .filter(tempPathObject -> tempPathObject.getLocalGeometryComponent().intersectsWith(pathObject))
                .forEach(tempPathObject -> {
                    intersectingThings.add(tempPathObject);
                    leftOverThingsToMerge.remove(tempPathObject);
                    intersectingThings.addAll(getIntersectingThingsOf(tempPathObject, leftOverThingsToMerge));
                });
        return intersectingThings;
    }

    /**
     * The segments of a pocket that lie inside the root profile rather than along it, as one path
     * in face coordinates, starting after a segment on the profile so the inside ones run on in
     * order. Empty when there is no profile, or when the pocket runs along the profile nowhere
     * (it is then written whole) or everywhere.
     */
    public static Optional<CompositePath> findInternalSegments(CompositePath rootProfile, CompositePath pocket) {
        if (null == rootProfile || null == pocket) {
            return Optional.empty();
        }
        // Both outlines are converted to face coordinates so that their segments can be compared
        // directly.
        List<PathSegmentAbsolute> profileSegments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(rootProfile);
        List<PathSegmentAbsolute> pocketSegments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pocket);
        // A pocket segment counts as on the profile when some profile edge holds all of that
        // segment's important points.
        List<Boolean> onProfile = pocketSegments.stream()
                .map(segment -> profileSegments.stream().anyMatch(edge -> edge.isOnPathSegment(segment.getImportantPoints())))
                .collect(Collectors.toList());
        // All-true or all-false lists return empty here, and so the search below always finds an
        // on-profile segment followed by an inside one.
        if (!onProfile.contains(true) || !onProfile.contains(false)) {
            return Optional.empty();
        }
        int first = 0;
        // Finds the first on-profile segment whose successor, wrapping round the end, lies inside.
        // Example: flags [false, true, true, false] stop at index 2, because index 3 is false.
        while (!(onProfile.get(first) && !onProfile.get((first + 1) % onProfile.size()))) {
            first++;
        }
        List<PathSegmentAbsolute> internal = new ArrayList<>();
        // Starts one past that segment and runs round the full loop, so inside segments come out
        // in path order even when they wrap past the list end; with the example above the order is
        // 3 then 0.
        for (int i = 1; i <= pocketSegments.size(); i++) {
            int idx = (first + i) % pocketSegments.size();
            if (!onProfile.get(idx)) {
                internal.add(pocketSegments.get(idx));
            }
        }
        // The new path reuses the pocket's parser and type.
        CompositePath path = PathMaker.makePath(internal, pocket.getParser());
        path.setType(pocket.getType());
        return Optional.of(path);
    }

    public static double calculateMergeTolerance(Thing2D root) {
        // Scales 5.0E-4 by the root's size, so larger drawings get a proportionally larger
        // tolerance.
        return Math.max(root.getWidth().getVal().doubleValue(), root.getWidth().getVal().doubleValue()) * 5.0E-4;
    }

    // New style merge function that produces a MergedThing2D.
    public static MergedThing2D makeMergedThing2D(List<? extends Thing2D> thing2DsToMerge, PathType pathType, double tolerance) {

        // Every failure path returns an empty MergedThing2D rather than null, so callers always
        // receive an object.
        if (thing2DsToMerge == null || thing2DsToMerge.isEmpty()) {
            Logger.getInstance().addEntry("silly", "Can't make a mergeThing2D from nothing");
            return new MergedThing2D();
        }

        // One segment list per PathObject, found by descending into non-path things.
        final List<List<PathSegmentAbsolute>> mergeSegments = getMergeSegments(thing2DsToMerge);

        // does the following list need to be a list of lists? 
        List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(mergeSegments);

        if (intersections.isEmpty()) {
            Logger.getInstance().addEntry("debug", "objects intersected but no intersections found");
            return new MergedThing2D();
        }

        // Segments are split at their crossings so that each piece lies wholly inside or outside
        // the other shapes.
        List<PathSegmentAbsolute> intersectedObject = PathSegmentAbsolutesManager.breakSegmentsAtIntersections(mergeSegments);

        //for some reason, the objects do not intersect.
        if (intersectedObject.isEmpty()) {
            Logger.getInstance().addEntry("silly", "For some reason the objects do not intersect!");
            return new MergedThing2D();
        }

        Thing2D firstObject = thing2DsToMerge.get(0);
        Thing2D root = firstObject.get2DRoot();

        // Areas come from each input's local geometry and are not trimmed for enclosed inputs,
        // unlike in onMergePopUpSelected.
        List<Area> areas = calculateAreas(thing2DsToMerge);
        // Pieces inside any input's area are dropped, leaving the outer outline; after that,
        // pieces whose ends meet no other piece are dropped.
        PathSegmentAbsolutesManager.removeSegmentsInAreas(intersectedObject, areas, tolerance);
        PathSegmentAbsolutesManager.removeSegmentsWithoutStartAndEndPtIncidence(intersectedObject);

        // Rotates the list so that the piece with the smallest-magnitude start point comes first;
        // the loop runs idx times, so for idx 3 three head pieces move to the tail.
        int idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(intersectedObject);
        while (--idx >= 0) {
            intersectedObject.add(intersectedObject.remove(0));
        }

        // The root's orientation decides which way the perimeter is walked.
        boolean hasReversedCCWOrientation = Thing2DInterrogator.hasReverseCCWOrientation(root);
        List<PathSegmentAbsolute> perimeter = new ArrayList(new Perimeter.Builder().build(intersectedObject, hasReversedCCWOrientation).getSegments());

        // Put the perimeter in an 'absolutely' canonical order.
        idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(perimeter);
        while (--idx >= 0) {
            perimeter.add(perimeter.remove(0));
        }

        // Traverse the new path, looking for and resolving ambiguous intersections
        // and small segments.
        perimeter = ShapeMath.makeMinimumClosedPath(perimeter);

        // The perimeter is in root coordinates here; building the new object and detaching the
        // inputs happen in the helper.
        return intializeNewMergeThing2D(thing2DsToMerge, root, perimeter, pathType);
    }

    /**
     * Adds both the merged things and their fundamental things as path entities, takes its colour
     * from the first input of the target type, and attaches the new path to the root at the point
     * returned by makeCompositePath.
     */
    private static MergedThing2D intializeNewMergeThing2D(List<? extends Thing2D> thing2DsToMerge, Thing2D root, List<PathSegmentAbsolute> perimeter, PathType pathType) {
        MergedThing2D mergedThing2D = new MergedThing2D();
        Set<Thing2D> fundamentalThing2Ds = new HashSet();
        for (Thing2D selectedThing2D : thing2DsToMerge) {
            fundamentalThing2Ds.add(selectedThing2D.getFundamentalThing2D());
        }
        //add the things being merged as path entities of the new object
        mergedThing2D.addPathEntities(thing2DsToMerge);
        mergedThing2D.addPathEntities(fundamentalThing2Ds);
        for (int idx = 1; idx < thing2DsToMerge.size(); idx++) {
            Thing2D temp = thing2DsToMerge.get(idx);
            // Inputs from a different root are only logged; the merge goes on using the first
            // input's root.
            if (!root.equals(temp.get2DRoot())) {
                Logger.getInstance().addEntry("debug", "trying to intersect things with no common root");
            }
        }
        //find the first Thing2D that has the desired pathtype
        //and use its color for the mergedThing2D
        Thing2D firstThing = ListOfThing2Ds.getFirstThing2DOfType(thing2DsToMerge, pathType);
        if (firstThing != null) {
            mergedThing2D.getColorComponent().setColor(firstThing.getColorComponent().getColor());
        }
        Parser parser = root.getParser();
        mergedThing2D.setName("Merge Path");
        mergedThing2D.setParser(parser, true);
        mergedThing2D.setType(pathType);
        mergedThing2D.getBrush().setFilled(true);
        double[] attachPt = mergedThing2D.makeCompositePath(perimeter, root.getParser());
        new Attachment2D(root, mergedThing2D, attachPt[0], attachPt[1], 0.0, root.getParser());
        // The new path is drawn above its siblings.
        Thing2DModifier.moveObjectToTopOfDrawStack(root, mergedThing2D);
        // Only inputs that are themselves MergedThing2D are detached. Their snap points are
        // cleared from the root first, and distinct() notifies each former parent once.
        thing2DsToMerge.stream()
                .filter(MergedThing2D.class::isInstance).map(thing2DToMerge -> {
            SnapPtUtils.clearChildSnapPtsFromParent(root, thing2DToMerge);
            return thing2DToMerge;
        }).map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent)
                .map(Optional::get).distinct()
                .forEach(Thing2DModifier::onChildrenChanged);
        // Path status is recomputed once the new path has its geometry and the inputs are gone.
        mergedThing2D.recalcPathStatus();
        return mergedThing2D;
    }

    private static List<Area> calculateAreas(List<? extends Thing2D> thing2DsToMerge) {
        return thing2DsToMerge.stream()
                .map(Thing2D::getLocalGeometryComponent)
                .map(LocalGeometryComponent2D::getAreaCopy)
                .collect(Collectors.toList());
    }

    // new version of old merge method that creates a merged area. The shape of which is not at all clear, 
    // so we will resort to making a shape that uses the outer perimeter of the merge as the newly shaped path
    /**
     * This is the place to handle merging
     *
     * @param thing2DsToMerge the things to merge; enclosed ones are removed from this list
     * @param pathType the path type of the merged path
     * @param tolerance the tolerance used when removing segments inside the merged areas
     * @return the merged path, empty if nothing could be merged
     */
    public static CompositePath onMergePopUpSelected(List<? extends Thing2D> thing2DsToMerge, PathType pathType, double tolerance) {
        // Returned unnamed and unattached on every early exit, so callers always receive a
        // non-null path.
        CompositePath cp = new CompositePath();

        if (thing2DsToMerge == null || thing2DsToMerge.isEmpty()) {
            return cp;
        }
        Thing2D firstObject = thing2DsToMerge.get(0);
        Thing2D root = firstObject.get2DRoot();
        // The first input's side decides which side of the root the new path is attached to.
        boolean onBottom = firstObject.isOnBottom();

        for (int i = 1; i < thing2DsToMerge.size(); i++) {
            Thing2D temp = thing2DsToMerge.get(i);
            if (!root.equals(temp.get2DRoot())) {
                Logger.getInstance().addEntry("debug", "trying to intersect things with no common root");
            }
        }
        // Keyed by thing so that each area can be taken out while its owner is tested against the
        // rest.
        Map<Thing2D, Area> areaMap = new HashMap();
        for (Thing2D thingToMerge : thing2DsToMerge) {
            areaMap.put(thingToMerge, thingToMerge.getLocalGeometryComponent().getAreaCopy());
        }

        // Insertion-ordered and free of duplicates, so each parent is notified once, in the order
        // of the first removal.
        Set<Thing2D> parents = new LinkedHashSet();

        // Paths enclosed by the other paths are removed.
        int idx = thing2DsToMerge.size();
        // Each area is removed before its own test so that a shape is never found to be enclosed
        // by itself; it goes back into the map if it is not enclosed. Going backwards keeps the
        // list indices valid across removals.
        while (--idx >= 0) {
            Thing2D t = thing2DsToMerge.get(idx);
            Area a = areaMap.remove(t);
            if (AreaInterrogator.containedIn(t, areaMap)) {
                // Enclosed inputs add nothing to the outline, so they are dropped from the
                // caller's list and detached from their parents.
                thing2DsToMerge.remove(idx);
                t.removeFromParentQuietly().ifPresent(parents::add);
            } else {
                areaMap.put(t, a);
            }
        }

        parents.forEach(Thing2DModifier::onChildrenChanged);

        // Collected after the enclosed inputs are removed, so only the surviving inputs'
        // fundamental things are detached later.
        Set<Thing2D> fundamentalThing2Ds = new HashSet();
        for (Thing2D selectedThing2D : thing2DsToMerge) {
            fundamentalThing2Ds.add(selectedThing2D.getFundamentalThing2D());
        }

        List<List<PathSegmentAbsolute>> mergeSegments = getMergeSegments(thing2DsToMerge);

        // does the following list need to be a list of lists? 
        List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(mergeSegments);

        // Inputs whose outlines never cross end here with an empty path, even though enclosed
        // inputs have already been removed.
        if (intersections.isEmpty()) {
            Logger.getInstance().addEntry("debug", "objects intersected but no intersections found");
            return cp;
        }

        List<PathSegmentAbsolute> intersectedObject = PathSegmentAbsolutesManager.breakSegmentsAtIntersections(mergeSegments);

        // Only the areas of inputs that were not enclosed are used when pieces are removed.
        List<Area> areas = ListHelpers.asArrayList(areaMap.values());
        PathSegmentAbsolutesManager.removeSegmentsInAreas(intersectedObject, areas, tolerance);
        PathSegmentAbsolutesManager.removeSegmentsWithoutStartAndEndPtIncidence(intersectedObject);

        //for some reason, the objects do not intersect.
        if (intersectedObject.isEmpty()) {
            Logger.getInstance().addEntry("silly", "For some reason the objects do not intersect!");
        } else {
            // Same rotation as in makeMergedThing2D: the smallest-magnitude start comes first
            // before the perimeter is built.
            idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(intersectedObject);
            while (--idx >= 0) {
                intersectedObject.add(intersectedObject.remove(0));
            }
            boolean hasReversedCCWOrientation = Thing2DInterrogator.hasReverseCCWOrientation(root);
            // The perimeter walk is handed to the segment manager, not to Perimeter.Builder as in
            // makeMergedThing2D.
            List<PathSegmentAbsolute> perimeter = PathSegmentAbsolutesManager.buildPerimeter(intersectedObject, hasReversedCCWOrientation);

            // Put the perimeter in an 'absolutely' canonical order.
            idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(perimeter);
            while (--idx >= 0) {
                perimeter.add(perimeter.remove(0));
            }

            // Traverse the new path, looking for and resolving ambiguous intersections
            // and small segments.
            perimeter = ShapeMath.makeMinimumClosedPath(perimeter);

            Parser parser = root.getParser();
            cp.setName("Merge Path");
            cp.setParser(parser, true);
            cp.setType(pathType);
            cp.getBrush().setFilled(true);
            //use the color of the first matching Thing2D in the thing2DsToMerge that is of the right type (Cutout, Runner, etc)
            Thing2D firstThing = ListOfThing2Ds.getFirstThing2DOfType(thing2DsToMerge, pathType);
            if (firstThing != null) {
                cp.getColorComponent().setColor(firstThing.getColorComponent().getColor());
                // The layer is copied as well as the colour, so the result stays on the layer of
                // the first matching input.
                cp.setLayerName(firstThing.getLayerName());
            }

            // Returns the attachment point, in root coordinates, at which the new path is placed.
            double[] attachPt = cp.makeCompositePath(perimeter, parser);
            Attachment2D attachment = new Attachment2D(root, cp, attachPt[0], attachPt[1], 0.0, parser);
            // Keeps the merged path on the same side of the root as the first input.
            attachment.setOnSameSide(onBottom);

            // The inputs' fundamental things are detached, not the inputs themselves; their snap
            // points are cleared from the root before removal.
            fundamentalThing2Ds.stream().map(fundamentalThing2D -> {
                SnapPtUtils.clearChildSnapPtsFromParent(root, fundamentalThing2D);
                return fundamentalThing2D;
            }).map(Thing2D::removeFromParentQuietly)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .forEach(Thing2DModifier::onChildrenChanged);

            // Placement runs last, once the path is attached and the old shapes are gone, using
            // the root's face transform.
            cp.onPrinciplePlacementInRootThing2D(root.getFaceTrans(), false, onBottom);
        }
        return cp;
    }

    /**
     * Flattens one level, so a group that holds several path objects gives several separate
     * segment lists.
     */
    private static List<List<PathSegmentAbsolute>> getMergeSegments(List<? extends Thing2D> thing2DsToMerge) {
        return thing2DsToMerge.stream()
                .map(Merge::getPathSegmentAbsolutesForThing2D)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * A PathObject gives its own outline in face coordinates; any other thing is searched
     * recursively through its children, and a thing with no path descendants gives an empty list.
     */
    private static List<List<PathSegmentAbsolute>> getPathSegmentAbsolutesForThing2D(Thing2D t) {
        List<List<PathSegmentAbsolute>> pathObjectSegs = new LinkedList();
        if (t instanceof PathObject) {
            pathObjectSegs.add(PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords((PathObject) t));
        } else {
            for (Thing2D child : Thing2DExplorer.getChildren(t)) {
                pathObjectSegs.addAll(getPathSegmentAbsolutesForThing2D(child));
            }
        }
        return pathObjectSegs;
    }
}
