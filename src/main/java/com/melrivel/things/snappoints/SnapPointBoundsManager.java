/*
 * Collects per-face SnapPointBounds2D objects and merges them into one bound. The merge returns an
 * empty, invalid bound when there are no bounds or when any bound is invalid, and returns the
 * single stored bound when there is only one. Otherwise, for each corner, it gathers that corner
 * from every bound and sorts them with SortSnapPointsByPerpendicular for the given normal. The
 * first point is kept for the left corners and the last for the right corners.
 */
package com.melrivel.things.snappoints;

import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class SnapPointBoundsManager {

    /**
     * The getter hands out this live list, so callers can change what the next merge combines.
     */
    private final List<SnapPointBounds2D> snapPointBounds;

    public SnapPointBoundsManager() {
        snapPointBounds = new ArrayList<>();
    }

    public List<SnapPointBounds2D> getSnapPointBounds() {
        return snapPointBounds;
    }

    public void addSnapPointBound(SnapPointBounds2D snapPointBound) {
        snapPointBounds.add(snapPointBound);
    }

    public SnapPointBounds2D combineBySortAlongPerpendicular(double[] normal) {
        SnapPointBounds2D snapPointBound = new SnapPointBounds2D();

        // The returned bound has all corners empty, so it is invalid.
        if (snapPointBounds.isEmpty()) {
            return snapPointBound;
        }

        // hasInvalidBound depends on isValid of every bound.  Do not collapse this check.
        if (hasInvalidBound()) {
            return snapPointBound;
        }

        if (snapPointBounds.size() == 1) {
            // Returns the stored object itself, so changing the result also changes the stored
            // bound.
            return snapPointBounds.get(0);
        }

        // At this point every bound is valid and there are at least two, so each corner list has
        // one entry per bound; with three bounds, for example, three lower-left candidates are
        // sorted and the first of them wins.
        snapPointBound.setLowerLeftSnapPt(sortAllLowerLeftSnapPts(normal));
        snapPointBound.setLowerRightSnapPt(sortAllLowerRightSnapPts(normal));
        snapPointBound.setUpperLeftSnapPt(sortAllUpperLeftSnapPts(normal));
        snapPointBound.setUpperRightSnapPt(sortAllUpperRightSnapPts(normal));

        return snapPointBound;
    }

    public boolean hasInvalidBound() {
        // allMatch is true on an empty list, but the empty case is already handled before this is
        // called in the merge.
        return !snapPointBounds.stream().allMatch((SnapPointBounds2D bounds) -> bounds.isValid());
    }

    private IsSnapPt sortAllLowerLeftSnapPts(double[] normal) {
        List<IsSnapPt> snaps = snapPointBounds.stream()
                                .map(SnapPointBounds2D::getLowerLeftSnapPt)
                                .filter(Optional::isPresent)
                                .map(Optional::get)
                                .sorted(new SortSnapPointsByPerpendicular(normal))
                                .collect(Collectors.toList());

        // The left corners take the first point in perpendicular order, and the right corners take
        // the last.
        return snaps.get(0);
    }

    private IsSnapPt sortAllLowerRightSnapPts(double[] normal) {
        List<IsSnapPt> snaps = snapPointBounds.stream()
                                .map(SnapPointBounds2D::getLowerRightSnapPt)
                                .filter(Optional::isPresent)
                                .map(Optional::get)
                                .sorted(new SortSnapPointsByPerpendicular(normal))
                                .collect(Collectors.toList());

        return ListHelpers.getLast(snaps);
    }

    private IsSnapPt sortAllUpperLeftSnapPts(double[] normal) {
        List<IsSnapPt> snaps = snapPointBounds.stream()
                                .map(SnapPointBounds2D::getUpperLeftSnapPt)
                                .filter(Optional::isPresent)
                                .map(Optional::get)
                                .sorted(new SortSnapPointsByPerpendicular(normal))
                                .collect(Collectors.toList());

        return snaps.get(0);
    }

    private IsSnapPt sortAllUpperRightSnapPts(double[] normal) {
        List<IsSnapPt> snaps = snapPointBounds.stream()
                                .map(SnapPointBounds2D::getUpperRightSnapPt)
                                .filter(Optional::isPresent)
                                .map(Optional::get)
                                .sorted(new SortSnapPointsByPerpendicular(normal))
                                .collect(Collectors.toList());

        // we know there will be a last one because this bound is not empty.
        return ListHelpers.getLast(snaps);
    }
}
