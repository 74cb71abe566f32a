/*
 * Finds chains of overlapping or nearby cutouts on a 2D part and drops cutouts that the detection
 * marks as bad. Each public method follows the same order: gather the cutouts, pass them to
 * Attachment2DModifierFactory, wrap each result in a bucket item, and hand the items to a
 * detection strategy bounded by the root's rect bounds. It then runs recurse(), deletes the
 * bucket's bad items from the root tree, and returns the chains held by the same main bucket.
 * Cutouts that are circles with a countersink are excluded in every path.
 */
package com.melrivel.utils.recursion;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RecursionFactory {

    /**
     * Uses IntersectionDetectionStrategy over the root's non-pocket cutouts, so only overlap
     * between cutouts is considered.
     */
    public static List<IntersectionChain> getIntersectionChainsIn(Thing2D root) {
        IntersectionDetectionStrategy strategy = new IntersectionDetectionStrategy(getBucketItemsForIntersectionDetection(root), root.getRectBounds());

        strategy.recurse();
        Bucket mainBucket = strategy.getReturnObject();
        // Removal edits the root's children after recursion has finished, so the strategy never
        // sees a changing tree while it works.
        removeContainedCutoutsFromRoot(mainBucket, root);

        return strategy.getReturnObject().getIntersectionChains();
    }

    private static List<BucketItem> getBucketItemsForIntersectionDetection(Thing2D root) {
        // Cutouts come from streamCutouts, and each thing returned by ascendThing2DsToNoRecursion
        // becomes one plain BucketItem.
        List<Thing2D> ascendedThings = Attachment2DModifierFactory.ascendThing2DsToNoRecursion(streamCutouts(root).collect(Collectors.toList()), root);
        return ascendedThings.stream().map(cutout -> new BucketItem(cutout)).collect(Collectors.toList());
    }

    /**
     * Builds the nearby items from every non-merged cutout found in the face's flats, keeping the
     * expanded segment list for each cutout, and compares them within tolerance.
     */
    public static List<IntersectionChain> getNearbyChainsIn(ThickFace face, Map<PathObject, List<PathSegmentAbsolute>> expandedPaths, double tolerance) {
        Thing2D root = face.getFlats();
        NearbyPathsDetectionStrategy strategy = new NearbyPathsDetectionStrategy(getNearbyBucketItemsForNearbyDetection(root, expandedPaths), root.getRectBounds(), tolerance);

        // This runs before recurse(), so every initial child bucket already holds the face when
        // detection starts.
        strategy.getChildBuckets().forEach(bucket -> bucket.setRootFace(face));

        strategy.recurse();
        Bucket mainBucket = strategy.getReturnObject();
        removeContainedCutoutsFromRoot(mainBucket, root);
        return strategy.getReturnObject().getIntersectionChains();
    }

    /**
     * Same as the overload above, but the caller chooses the cutouts instead of having them
     * gathered from the whole root.
     */
    public static List<IntersectionChain> getNearbyChainsIn(ThickFace face, List<PathObject> cutouts, Map<PathObject, List<PathSegmentAbsolute>> expandedPaths, double tolerance) {
        Thing2D root = face.getFlats();
        NearbyPathsDetectionStrategy strategy = new NearbyPathsDetectionStrategy(getNearbyBucketItemsForNearbyDetection(root, cutouts, expandedPaths), root.getRectBounds(), tolerance);

        strategy.getChildBuckets().forEach(bucket -> bucket.setRootFace(face));

        strategy.recurse();
        Bucket mainBucket = strategy.getReturnObject();
        removeContainedCutoutsFromRoot(mainBucket, root);
        return strategy.getReturnObject().getIntersectionChains();
    }

    private static List<NearbyBucketItem> getNearbyBucketItemsForNearbyDetection(Thing2D root, Map<PathObject, List<PathSegmentAbsolute>> expandedPaths) {
        // Unlike streamCutouts, this list comes from ThingExplorer and does not drop pockets.
        List<PathObject> cutouts = ThingExplorer.streamAllNonMergedCutoutsIn(root).filter(child -> !cutoutIsCircleWithCsk(child)).collect(Collectors.toList());
        Map<PathObject, List<PathSegmentAbsolute>> map = new HashMap<>();
        // The empty map is filled by this call, and each returned PathObject is used as a key into
        // it; if a key is absent, map.get yields null for that item's segments.
        List<PathObject> ascendedThings = Attachment2DModifierFactory.ascendThing2DsToNoRecursionPreserveSegmentMap(cutouts, root, expandedPaths, map);
        return ascendedThings.stream().map(po -> new NearbyBucketItem(po, map.get(po))).collect(Collectors.toList());
    }

    private static List<NearbyBucketItem> getNearbyBucketItemsForNearbyDetection(Thing2D root, List<PathObject> cutouts, Map<PathObject, List<PathSegmentAbsolute>> expandedPaths) {
        // The caller's list is filtered but otherwise used as given, so its cutouts must belong
        // under root for the later removal by ID to find them.
        List<PathObject> nonCircleWithCskCutouts = cutouts.stream().filter(child -> !cutoutIsCircleWithCsk(child)).collect(Collectors.toList());
        Map<PathObject, List<PathSegmentAbsolute>> map = new HashMap<>();
        List<PathObject> ascendedThings = Attachment2DModifierFactory.ascendThing2DsToNoRecursionPreserveSegmentMap(nonCircleWithCskCutouts, root, expandedPaths, map);
        return ascendedThings.stream().map(po -> new NearbyBucketItem(po, map.get(po))).collect(Collectors.toList());
    }

    private static Stream<Thing2D> streamCutouts(Thing2D root) {
        // Keeps only existing non-transient things of type CUTOUT, then removes pockets and
        // countersunk circles.
        return root.streamExistingNonTransientIn2D().filter(child -> child.getType() == PathType.CUTOUT)
                .filter(child -> !ThingInterrogator.isPocket(child))
                .filter(child -> !cutoutIsCircleWithCsk(child));
    }

    /**
     * Any non-Circle returns false, so only countersunk circles are excluded.
     */
    private static boolean cutoutIsCircleWithCsk(Thing2D child) {
        if (!(child instanceof Circle)) {
            return false;
        }

        return ((Circle) child).hasCountersink();
    }

    private static void removeContainedCutoutsFromRoot(Bucket mainBucket, Thing2D root) {
        // Each bad item is looked up in root by ID. Items that are not found are skipped. For each
        // removal that returns a value, that value is passed to Thing2DModifier.onChildrenChanged.
        mainBucket.streamBadBucketItems()
                .map(getBadBucketItemThing2D(root))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(Thing2DModifier::onChildrenChanged);
    }

    /**
     * The ID is an InParentID built from the item's wrapped thing, and the search goes through the
     * non-transient things under root.
     */
    private static Function<BucketItem, Optional<Thing2D>> getBadBucketItemThing2D(Thing2D root) {
        return badBucketItem -> ThingByIDRetriever.getNonTransientThingByID(root, new InParentID(badBucketItem.getItem()));
    }
}
