package com.melrivel.utils.recursion;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Quadtree search for intersecting items: each bucket is split into four quadrants and items are
 * sorted into every quadrant they touch.
 */
public class IntersectionDetectionStrategy extends RecursionStrategy {

    private final Bucket parentBucket; // The bucket above this.
    private final List<Bucket> childBuckets; // The sub-buckets of this
    private Bucket currentChildBucket; // The specific bucket child selected for recursion
    private double minBucketDiameter; // The minimum diameter acceptable of a sub-bucket before we stop recursion

    public IntersectionDetectionStrategy(
            Bucket parentBucket) {
        this.parentBucket = parentBucket;
        childBuckets = new ArrayList<>();
        // Placeholder until the items are counted in populateBucketItems.
        minBucketDiameter = Double.MAX_VALUE;
        populateBuckets(parentBucket.getBucketItems());
    }

    public IntersectionDetectionStrategy(
            List<BucketItem> bucketItems,
            Rectangle2D r) {
        parentBucket = new Bucket(r);
        childBuckets = new ArrayList<>();
        minBucketDiameter = Double.MAX_VALUE;
        populateBuckets(bucketItems);
    }

    /**
     * First create the sub-buckets, then populate them with the relevant bucket items
     *
     * @param bucketItems The items to distribute into the sub-buckets
     */
    private void populateBuckets(List<BucketItem> bucketItems) {
        createBuckets();
        populateBucketItems(bucketItems);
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
        // Quadrants are added top-left, top-right, bottom-right, bottom-left; for a 10 by 10
        // bucket at the origin each is 5 by 5.
        addChildBucket(x, y, halfWidth, halfHeight);
        addChildBucket(x + halfWidth, y, halfWidth, halfHeight);
        addChildBucket(x + halfWidth, y + halfHeight, halfWidth, halfHeight);
        addChildBucket(x, y + halfHeight, halfWidth, halfHeight);
        // Set the selected child to the last child
        currentChildBucket = ListHelpers.getLast(childBuckets);
    }

    private void addChildBucket(double x, double y, double w, double h) {
        Bucket bucket = new Bucket(x, y, w, h);
        childBuckets.add(bucket);
    }

    /**
     * Add each bucket item to any (and all) sub-buckets it intersects with
     * 
     * @param bucketItems The items to add to the sub-buckets
     */
    private void populateBucketItems(List<BucketItem> bucketItems) {
        // Diameters are summed only on the first bucket pass so each item is counted once.
        boolean firstIter = true;
        double aggregateBucketSize = 0;
        for (final Bucket bucket : childBuckets) {
            for (final BucketItem bucketItem : bucketItems) {
                if (firstIter) {
                    aggregateBucketSize += bucketItem.getDiameter();
                }
                // An item crossing a quadrant boundary goes into every quadrant it touches.
                if (bucketItem.hasIntersectionWith(bucket.getRect())) {
                    bucket.addBucketItem(bucketItem);
                }
            }
            firstIter = false;
        }
        // Twice the mean item diameter, e.g. diameters 2 and 4 give 6. An empty item list divides
        // zero by zero and gives NaN.
        minBucketDiameter = (2D * aggregateBucketSize) / bucketItems.size();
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
        // Walks backwards and removes each child as it goes, so the later transfer only reaches
        // siblings not yet processed.
        int idx = childBuckets.size();
        while (--idx >= 0) {
            currentChildBucket = childBuckets.remove(idx);
            final boolean canRecurse = canRecurse();
            if (canRecurse) {
                IntersectionDetectionStrategy strategy = new IntersectionDetectionStrategy(currentChildBucket);
                strategy.recurse();
                // Runs only after the child's own subtree has finished.
                transferCurrentToParent();
            }
            // Runs for every child, including children too small or too sparse to subdivide.
            createCurrentIntersectionChains();
        }
    }

    /**
     * Places items that don't have intersections in the current bucket to the top of the tree and tries to remove them from the
     * other buckets.
     */
    private void transferCurrentToParent() {
        currentChildBucket.transferTo(parentBucket);
        childBuckets.forEach(childBucket -> {
            currentChildBucket.transferBadBucketItemsTo(childBucket);
        });
    }

    @Override
    protected boolean passesInitialCheck() {
        return true;
    }

    @Override
    protected boolean canRecurse() {
        // Subdivides only while the bucket holds at least two items and twice its diameter exceeds
        // the threshold by more than eps.
        return !isFinishedBucket(currentChildBucket) && ScalarMath.greaterThan(2D * currentChildBucket.getDiameter(), minBucketDiameter, Constants.eps);
    }

    /**
     * Creates intersection chains for the current bucket
     */
    private void createCurrentIntersectionChains() {
        final Bucket cb = currentChildBucket;
        cb.createIntersectionChains();
        cb.collapseChains();
        cb.transferTo(parentBucket);
    }

    @Override
    public Bucket getReturnObject() {
        return parentBucket;
    }

    private void removeFinishedBuckets() {
        int idx = childBuckets.size();
        while (--idx >= 0) {
            Bucket bucket = childBuckets.get(idx);
            if (isFinishedBucket(bucket)) {
                childBuckets.remove(idx);
            }
        }
    }

    private boolean isFinishedBucket(Bucket bucket) {
        // With fewer than two items there is nothing left to compare.
        return bucket.getBucketItems().size() < 2;
    }

}
