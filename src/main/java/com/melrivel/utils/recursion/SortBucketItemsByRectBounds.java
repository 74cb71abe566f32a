/*
 * Orders bucket items by their diameter, in the direction chosen at construction, using
 * ScalarMath.signum of the difference.
 */
package com.melrivel.utils.recursion;

import com.melrivel.space.ScalarMath;

import java.util.Comparator;

class SortBucketItemsByRectBounds implements Comparator<BucketItem> {

    private final boolean smallestToBiggest;

    public SortBucketItemsByRectBounds(boolean smallestToBiggest) {
        this.smallestToBiggest = smallestToBiggest;
    }

    @Override
    public int compare(BucketItem b1, BucketItem b2) {
        double d1 = b1.getDiameter();
        double d2 = b2.getDiameter();

        // With true, diameters 2 and 5 give signum(2 - 5), so the item with diameter 2 comes
        // first.
        if (smallestToBiggest) {
            return ScalarMath.signum(d1 - d2);
        }
        else {
            return ScalarMath.signum(d2 - d1);
        }
    }
}
