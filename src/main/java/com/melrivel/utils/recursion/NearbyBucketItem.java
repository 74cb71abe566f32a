/*
 * Wraps a path object together with its path expanded by a given amount into absolute segments,
 * which are computed once at construction or passed in ready-made.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.mods.PathExpander;

import java.util.List;

public class NearbyBucketItem extends BucketItem {

    private final List<PathSegmentAbsolute> expandedPaths;

    public NearbyBucketItem(PathObject item, double expansion) {
        super(item);
        // The expansion runs only here, so getExpandedPaths never recomputes it.
        expandedPaths = PathExpander.expandPathToAbsoluteSegments(item.getCompositePath(), expansion);
    }

    public NearbyBucketItem(PathObject item, List<PathSegmentAbsolute> expandedPaths) {
        super(item);
        this.expandedPaths = expandedPaths;
    }

    public NearbyBucketItem(NearbyBucketItem nbi) {
        super(nbi.item);
        // The copy shares the source's item and the very same segment list.
        this.expandedPaths = nbi.expandedPaths;
    }

    public List<PathSegmentAbsolute> getExpandedPaths() {
        return expandedPaths;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final NearbyBucketItem other = (NearbyBucketItem) obj;
        // Equal only for the exact same class with equal item IDs.
        return item.getID().equals(other.item.getID());
    }

    @Override
    public String toString() {
        return "NearbyBucketItem{"
                + "rect=" + rect
                + '}';
    }

}
