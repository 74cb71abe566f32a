/*
 * Holds nearby-path items for one rectangle and groups items whose expanded paths touch into
 * chains. createNearbyChains pairs every two items with intersecting expanded paths and drops
 * fully contained items left unpaired; collapseChains then prunes each chain and merges chains
 * sharing a member, the order the detection strategy calls them in.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.utils.PathIntersectionUtils;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class NearbyBucket extends Bucket {

    private final Map<BucketItem, List<PathSegmentAbsolute>> regularSegments;
    private final Map<BucketItem, List<PathSegmentAbsolute>> expandedSegments;

    public NearbyBucket(Rectangle2D rect) {
        super(rect);
        regularSegments = new HashMap<>();
        expandedSegments = new HashMap<>();
    }

    public NearbyBucket(double x, double y, double w, double h) {
        this(new Rectangle2D.Double(x, y, w, h));
    }

    //<editor-fold desc="Public methods">  
    public void addBucketItem(NearbyBucketItem bucketItem) {
        // Null items are skipped.
        if (null != bucketItem) {
            bucketItems.add(bucketItem);
        }
    }

    /**
     * Looks for duplicate nearby items within the bucket.
     *
     * @param tolerance The maximum distance between nearby paths
     */
    public void createNearbyChains(double tolerance) {
        // Every item in the bucket must be a NearbyBucketItem, or the cast throws; sorting this
        // copy leaves the order of bucketItems untouched.
        List<NearbyBucketItem> nearbyBucketItems = bucketItems.stream()
                .map(NearbyBucketItem.class::cast)
                .collect(Collectors.toList());

        if (nearbyBucketItems.size() > 1) {

            // Sort by x first, then y
            Collections.sort(nearbyBucketItems, new SortBucketItemsByRectBounds(true));

            // Create the intersection chains
            int outerIdx = nearbyBucketItems.size();
            while (--outerIdx >= 0) {
                final NearbyBucketItem outerBucketItem = nearbyBucketItems.get(outerIdx);
                final List<PathSegmentAbsolute> outerExpandedPaths = outerBucketItem.getExpandedPaths();
                boolean itemRemoved = false;
                int innerIdx = outerIdx;
                // Each item is compared only with items before it in sorted order, so every pair
                // is tested once: three items give pairs (2,1), (2,0), (1,0).
                while (--innerIdx >= 0) {
                    final NearbyBucketItem innerBucketItem = nearbyBucketItems.get(innerIdx);
                    final List<PathSegmentAbsolute> innerExpandedPaths = innerBucketItem.getExpandedPaths();

                    final boolean tooClose = PathIntersectionUtils.doPathsIntersect(outerExpandedPaths, innerExpandedPaths);
                    if (tooClose) {
                        // Pair the two nearby items in a new chain
                        IntersectionChain chain = new IntersectionChain();
                        chain.addItemToChain(outerBucketItem.getItem());
                        chain.addItemToChain(innerBucketItem.getItem());
                        // An item in several touching pairs ends up in several two-item chains,
                        // which collapseChains merges later.
                        intersectionChains.add(chain);
                    }
                }
                if (itemRemoved) {
                    outerIdx = bucketItems.size();
                }

            }

            // Remove items fully contained within this bucket that are not part of any chain
            int idx = bucketItems.size();
            // Walking from the end keeps the indexes of items not yet visited valid when one is
            // removed.
            while (--idx >= 0) {
                BucketItem bucketItem = bucketItems.get(idx);
                if (rect.contains(bucketItem.getRect())) {
                    if (!hasItemInChain(bucketItem)) {
                        removeFullyContainedItem(idx);
                    }
                }
            }
        }

    }

    /**
     * Pruning runs first, so chains it empties are dropped before any merging.
     */
    @Override
    public void collapseChains() {
        // Remove intersections between nearby items
        intersectionChains.stream().forEach(chain -> removeIntersectingItems(chain));
        // Remove any empty chains
        intersectionChains.removeIf(chain -> chain.getChainItems().isEmpty());
        // Combine chains which share an item
        int outerIdx = intersectionChains.size();
        // After a merge the scan restarts from the end, repeating until no two chains share a
        // member; e.g. {a,b}, {c,d}, {b,c} become one chain as {b,c} absorbs {c,d}, then {a,b}.
        while (--outerIdx >= 0) {
            final IntersectionChain outerChain = intersectionChains.get(outerIdx);
            boolean itemRemoved = false;
            int innerIdx = outerIdx;
            while (--innerIdx >= 0) {
                final IntersectionChain innerChain = intersectionChains.get(innerIdx);
                if (outerChain.hasCommonChainItemWith(innerChain)) {
                    outerChain.combineWith(innerChain);
                    // Only lower indexes are removed, so the outer chain, held by reference, and
                    // the rest of the inner scan stay valid.
                    intersectionChains.remove(innerIdx);
                    itemRemoved = true;
                }
            }
            if (itemRemoved) {
                outerIdx = intersectionChains.size();
            }
        }
    }
    //</editor-fold>

    /**
     * @param chain The chain to remove items intersecting all the others from
     */
    private static void removeIntersectingItems(IntersectionChain chain) {
        // getChainItems returns a fresh set, so removing from the chain at the end does not
        // disturb this loop.
        Set<Thing2D> chainItems = chain.getChainItems();
        Set<Thing2D> chainItemsCopy = new LinkedHashSet<>(chainItems);
        Set<Thing2D> itemsToRemove = new HashSet<>();
        // Note that chainItemsCopy changes during each iteration of the loop

        for (final Thing2D item : chainItems) {
            chainItemsCopy.remove(item);
            boolean intersectsAll = true;
            if (!chainItemsCopy.isEmpty()) {
                for (final Thing2D itemCopy : chainItemsCopy) {
                    // Each item is checked only against the items after it, since earlier ones
                    // have already left the copy.
                    if (!item.getLocalGeometryComponent().intersectsWith(itemCopy)) {
                        intersectsAll = false;
                        break;
                    }
                }
            } else {
                // The last item is removed only if every earlier one was; e.g. a two-item chain
                // whose members intersect loses both, and a one-item chain loses its only item.
                intersectsAll = itemsToRemove.size() == chainItems.size() - 1;
            }
            if (intersectsAll) {
                itemsToRemove.add(item);
            }
        }
        // Remove the composite paths which intersect with every other composite paths in the chain
        itemsToRemove.stream().forEach(item -> chain.removeItemFromChain(item));
    }

    @Override
    public String toString() {
        return "NearbyBucket{"
                + "rect=" + rect
                + '}';
    }

}
