package com.melrivel.utils.recursion;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Quadtree search for paths lying within the tolerance of each other, built the same way as
 * IntersectionDetectionStrategy.
 */
public class NearbyPathsDetectionStrategy extends RecursionStrategy {

    private final NearbyBucket parentBucket; // The bucket above this.
    private final List<NearbyBucket> childBuckets; // The sub-buckets of this
    private NearbyBucket currentChildBucket; // The specific bucket child selected for recursion
    private double minBucketWidthHeight; // The minimum width/height of a sub-bucket before we stop recursion
    private final double tolerance; // Nearby paths only intersect if they are within tolerance units of each other

    public NearbyPathsDetectionStrategy(
            NearbyBucket parentBucket, double tolerance) {
        this.parentBucket = parentBucket;
        childBuckets = new ArrayList<>();
        minBucketWidthHeight = Double.MAX_VALUE;
        this.tolerance = tolerance;
        populateBuckets(parentBucket.getNearbyBucketItems());
    }

    public NearbyPathsDetectionStrategy(
            List<NearbyBucketItem> bucketItems,
            Rectangle2D r,
            double tolerance) {
        parentBucket = new NearbyBucket(r);
        childBuckets = new ArrayList<>();
        minBucketWidthHeight = Double.MAX_VALUE;
        this.tolerance = tolerance;
        populateBuckets(bucketItems);
    }

    /**
     * First create the sub-buckets, then populate them with the relevant bucket items
     *
     * @param bucketItems The items to distribute into the sub-buckets
     */
    private void populateBuckets(List<NearbyBucketItem> bucketItems) {
        createBuckets();
        // Items that are not PathObjects are dropped before distribution.
        populateBucketItems(bucketItems.stream()
                .filter(item -> item.getItem() instanceof PathObject)
                .collect(Collectors.toList()));
    }

    /**
     * Subdivide the current bucket into four sub-buckets
     */
    private void createBuckets() {
        // Get Rectangle bounds
        Rectangle2D r = parentBucket.getRect();
        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();

        // Create four children buckets
        double halfWidth = w / 2;
        double halfHeight = h / 2;
        // Because we are comparing nearby items, we want to make sure there are overlapping bounding boxes
        double bucketWidth = halfWidth + tolerance;
        double bucketHeight = halfHeight + tolerance;

        addChildBucket(x, y, bucketWidth, bucketHeight);
        addChildBucket(x + halfWidth - tolerance, y, bucketWidth, bucketHeight);
        addChildBucket(x + halfWidth - tolerance, y + halfHeight - tolerance, bucketWidth, bucketHeight);
        addChildBucket(x, y + halfHeight - tolerance, bucketWidth, bucketHeight);

        // Set the selected child to the last child
        currentChildBucket = ListHelpers.getLast(childBuckets);
    }

    private void addChildBucket(double x, double y, double w, double h) {
        NearbyBucket bucket = new NearbyBucket(x, y, w, h);
        childBuckets.add(bucket);
    }

    /**
     * Add each bucket item to any (and all) sub-buckets it intersects with
     *
     * @param bucketItems The items to add to the sub-buckets
     */
    private void populateBucketItems(List<BucketItem> bucketItems) {
        boolean firstIter = true;
        double aggregateBucketSize = 0;
        for (final Bucket bucket : childBuckets) {
            for (final BucketItem bucketItem : bucketItems) {
                if (firstIter) {
                    aggregateBucketSize += bucketItem.getDiameter();
                }
                if (bucketItem.hasIntersectionWith(bucket.getRect())) {
                    bucket.addBucketItem(bucketItem);
                }
            }
            firstIter = false;
        }
        // Twice the mean diameter plus twice the tolerance. Example: diameters 2 and 4 with
        // tolerance 1 give 8. An empty item list gives NaN.
        minBucketWidthHeight = (2D * aggregateBucketSize) / bucketItems.size() + (2D * tolerance);
    }

    @Override
    protected void doRecursiveStep() {
        removeFinishedBuckets();
    }

    /**
     * Traverses the bucket tree, checks each bucket on the way down to see whether the bucket should be ignored or not.
     */
    @Override
    protected void doRecursion() {
        int idx = childBuckets.size();
        while (--idx >= 0) {
            currentChildBucket = childBuckets.remove(idx);
            final boolean canRecurse = canRecurse();
            if (canRecurse) {
                NearbyPathsDetectionStrategy strategy = new NearbyPathsDetectionStrategy(currentChildBucket, tolerance);
                // Pass on the root face to all new buckets
                strategy.getChildBuckets().forEach(
                        bucket -> bucket.setRootFace(currentChildBucket.getRootFace()));
                strategy.recurse();
                transferCurrentToParent();
            }
            createCurrentNearbyChains();
        }
    }

    /**
     * Places items that don't have intersections in the current bucket to the top of the tree and tries to remove them from the
     * other buckets.
     */
    private void transferCurrentToParent() {
        currentChildBucket.transferTo(parentBucket);
        // Passes each unprocessed sibling to transferBadBucketItemsTo on the current bucket.
        childBuckets.forEach(currentChildBucket::transferBadBucketItemsTo);
    }

    @Override
    protected boolean passesInitialCheck() {
        return true;
    }

    @Override
    protected boolean canRecurse() {
        Rectangle2D bucketRect = currentChildBucket.getRect();
        double widthHeightMin = Math.min(bucketRect.getWidth(), bucketRect.getHeight());
        // The smaller side must exceed the threshold; widened quadrants never shrink below
        // 2×tolerance.
        return ScalarMath.greaterThan(widthHeightMin, minBucketWidthHeight, Constants.eps)
                && !isFinishedBucket(currentChildBucket);
    }

    /**
     * Creates intersection chains for the current bucket
     */
    private void createCurrentNearbyChains() {
        final NearbyBucket np = currentChildBucket;
        np.createNearbyChains(tolerance);
        np.collapseChains();
        np.transferTo(parentBucket);
    }

    @Override
    public Bucket getReturnObject() {
        return parentBucket;
    }

    public List<NearbyBucket> getChildBuckets() {
        return childBuckets;
    }

    private void removeFinishedBuckets() {
        childBuckets.removeIf(this::isFinishedBucket);
    }

    private boolean isFinishedBucket(Bucket bucket) {
        if (bucket.getBucketItems().size() < 2) {
            return true;
        }
        // A bucket whose items all lie at least the tolerance apart is finished, even when it
        // holds many items.
        return !hasPotentialNearbyItems(bucket);
    }

    /**
     * Check each pair of items in the bucket to see whether there is a potential for intersections or not
     * @param bucket The bucket to check if there are any nearby items
     * @return Returns true if items are close, false otherwise
     */
    private boolean hasPotentialNearbyItems(Bucket bucket) {
        // Compare each bucket item globally as a pair
        List<Thing2D> items = bucket.getBucketItems().stream()
                .map(BucketItem::getItem)
                .collect(Collectors.toList());
        for (int i = 0; i < items.size() - 1; i++) {
            for (int j = i + 1; j < items.size(); j++) {
                // Uses bounding shapes, so this is only a quick pre-check; paths judged near here
                // may still be cleared by the expanded-path test.
                double distance = VecMath.getDistanceBetweenConvexPolygons(
                        items.get(i).getLocalBoundaryComponent().getBounds(),
                        items.get(j).getLocalBoundaryComponent().getBounds()
                );
                if (distance < tolerance) {
                    return true;
                }
            }
        }
        return false;
    }

}
