/*
 * Finds and stores four optional corner snap points (lower-left, lower-right, upper-left,
 * upper-right) for a set of 2D snap points. calcBoundsFrom sorts points by X and then by Y with
 * SortedSnapPoints; recalcBoundsFrom sorts a face pair's points by their projection on a normal
 * and then by the perpendicular with SortSnapPointsByNormal. In both, the sorter supplies the
 * corners. A bound is valid only when all four corners are present, and getClosetSnapPointBound
 * returns the corner nearest a given point. Empty input leaves the corners as they were.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.VecMath;

import java.util.Optional;
import java.util.stream.Stream;

public class SnapPointBounds2D {

    /**
     * Null-safe form of isValid: a null bound counts as invalid.
     */
    public static boolean validate(SnapPointBounds2D snapPointBounds2D) {
        if (snapPointBounds2D == null) {
            return false;
        }

        return snapPointBounds2D.isValid();
    }

    /**
     * The four Optionals are never null: the constructor sets them empty, and setters wrap with
     * ofNullable, so passing null clears a corner.
     */
    private Optional<IsSnapPt> lowerLeftSnapPt;
    private Optional<IsSnapPt> lowerRightSnapPt;
    private Optional<IsSnapPt> upperLeftSnapPt;
    private Optional<IsSnapPt> upperRightSnapPt;

    public SnapPointBounds2D() {
        this.lowerLeftSnapPt = Optional.empty();
        this.lowerRightSnapPt = Optional.empty();
        this.upperLeftSnapPt = Optional.empty();
        this.upperRightSnapPt = Optional.empty();
    }

    public void calcBoundsFrom(Stream<? extends IsSnapPt> snapPts) {
        SortedSnapPoints sortedSnapPoints = sortSnapPointsAlongX(snapPts);
        // With no points the method returns without touching the corners, so any earlier bounds
        // stay in place.
        if (!sortedSnapPoints.isEmpty()) {
            // The Y pass runs on the X-sorted set before any corner is read.
            sortedSnapPoints.sortValuesAlongY();

            // ofNullable leaves a corner empty when the sorter returns null for it, which then
            // makes isValid false.
            lowerLeftSnapPt = Optional.ofNullable(sortedSnapPoints.getLowerLeftSnapPt());
            lowerRightSnapPt = Optional.ofNullable(sortedSnapPoints.getLowerRightSnapPt());
            upperLeftSnapPt = Optional.ofNullable(sortedSnapPoints.getUpperLeftSnapPt());
            upperRightSnapPt = Optional.ofNullable(sortedSnapPoints.getUpperRightSnapPt());
        }
    }

    /**
     * If the pair has no snap points, the result has all corners empty and is invalid.
     */
    public static SnapPointBounds2D createFrom(ISnapPtSolidPair snapPtSolidPair, double[] normal) {
        SnapPointBounds2D snapPointBound = new SnapPointBounds2D();
        snapPointBound.recalcBoundsFrom(snapPtSolidPair, normal);
        return snapPointBound;
    }

    /**
     * Sorts the SnapPoints for that face of the Solid. In addition, sort the
     * points based on the outward normal and the perpendicular to the normal.
     *
     * @param snapPtSolidPair
     * @param normal
     */
    public void recalcBoundsFrom(ISnapPtSolidPair snapPtSolidPair, double[] normal) {
        // An empty pair leaves the existing corners unchanged.
        if (!snapPtSolidPair.isEmpty()) {
            SortSnapPointsByNormal sortedSnapPoints = sortSnapPointsByProjOfNormal(snapPtSolidPair, normal);
            sortedSnapPoints.sortValuesByPerpendicular();

            lowerLeftSnapPt = Optional.ofNullable(sortedSnapPoints.getLowerLeftSnapPt());
            lowerRightSnapPt = Optional.ofNullable(sortedSnapPoints.getLowerRightSnapPt());
            upperLeftSnapPt = Optional.ofNullable(sortedSnapPoints.getUpperLeftSnapPt());
            upperRightSnapPt = Optional.ofNullable(sortedSnapPoints.getUpperRightSnapPt());
        }
    }

    private static SortSnapPointsByNormal sortSnapPointsByProjOfNormal(ISnapPtSolidPair snapPtSolidPair, double[] normal) {
        // The true flag is the only difference from sortSnapPointsByPerpOfNormal, which passes
        // false.
        SortSnapPointsByNormal sortedSnapPts = new SortSnapPointsByNormal(normal, true);

        snapPtSolidPair.getSnapPts().forEach(sortedSnapPts::addSnapPt);

        return sortedSnapPts;
    }

    /**
     * Sorts the SnapPoints of the pair along the perpendicular to the normal.
     *
     * @param snapPointSolidPair
     * @param normal
     */
    private static SortSnapPointsByNormal sortSnapPointsByPerpOfNormal(SnapPointSolidPair snapPointSolidPair, double[] normal) {
        SortSnapPointsByNormal sortedSnapPts = new SortSnapPointsByNormal(normal, false);

        snapPointSolidPair.getSnapPts().forEach(sortedSnapPts::addSnapPt);

        return sortedSnapPts;
    }

    private static SortedSnapPoints sortSnapPointsAlongX(Stream<? extends IsSnapPt> snapPts) {
        // Each point is added to a sorter ordered by SortSnapPointXCoords; this consumes the
        // stream, so a caller cannot reuse it.
        SortedSnapPoints sortedSnapPts = new SortedSnapPoints(new SortSnapPointXCoords());

        snapPts.forEach((IsSnapPt snapPt) -> sortedSnapPts.addSnapPt(snapPt));

        return sortedSnapPts;
    }

    private static SortedSnapPoints sortSnapPointsAlongY(Stream<? extends IsSnapPt> snapPts) {
        SortedSnapPoints sortedSnapPts = new SortedSnapPoints(new SortSnapPointYCoords());

        snapPts.forEach((IsSnapPt snapPt) -> sortedSnapPts.addSnapPt(snapPt));

        return sortedSnapPts;
    }

    public Optional<IsSnapPt> getLowerLeftSnapPt() {
        return lowerLeftSnapPt;
    }

    public void setLowerLeftSnapPt(IsSnapPt lowerLeftSnapPt) {
        this.lowerLeftSnapPt = Optional.ofNullable(lowerLeftSnapPt);
    }

    public Optional<IsSnapPt> getLowerRightSnapPt() {
        return lowerRightSnapPt;
    }

    public void setLowerRightSnapPt(IsSnapPt lowerRightSnapPt) {
        this.lowerRightSnapPt = Optional.ofNullable(lowerRightSnapPt);
    }

    public Optional<IsSnapPt> getUpperLeftSnapPt() {
        return upperLeftSnapPt;
    }

    public void setUpperLeftSnapPt(IsSnapPt upperLeftSnapPt) {
        this.upperLeftSnapPt = Optional.ofNullable(upperLeftSnapPt);
    }

    public Optional<IsSnapPt> getUpperRightSnapPt() {
        return upperRightSnapPt;
    }

    public void setUpperRightSnapPt(IsSnapPt upperRightSnapPt) {
        this.upperRightSnapPt = Optional.ofNullable(upperRightSnapPt);
    }

    public boolean isValid() {
        // All four corners must be present; three present corners still count as invalid.
        return lowerLeftSnapPt.isPresent() && lowerRightSnapPt.isPresent()
                && upperRightSnapPt.isPresent() && upperLeftSnapPt.isPresent();
    }

    /**
     * Returns empty for an invalid bound. The strict < keeps the earlier corner on a tie, in the
     * order lower-left, lower-right, upper-right, upper-left; for v = (0, 0) with lower-left at
     * (1, 0) and lower-right at (-1, 0), both distances are 1 and lower-left is returned.
     */
    public Optional<IsSnapPt> getClosetSnapPointBound(double[] v) {
        Optional<IsSnapPt> closestSnapPt = Optional.empty();
        if (!isValid()) {
            return closestSnapPt;
        }

        double dist;
        Double minDist = Double.MAX_VALUE;
        dist = VecMath.distance(v, lowerLeftSnapPt.get().getPt());
        if (dist < minDist) {
            closestSnapPt = lowerLeftSnapPt;
            minDist = dist;
        }

        dist = VecMath.distance(v, lowerRightSnapPt.get().getPt());
        if (dist < minDist) {
            closestSnapPt = lowerRightSnapPt;
            minDist = dist;
        }

        dist = VecMath.distance(v, upperRightSnapPt.get().getPt());
        if (dist < minDist) {
            closestSnapPt = upperRightSnapPt;
            minDist = dist;
        }

        // minDist is not updated after this last comparison because no comparison follows.
        dist = VecMath.distance(v, upperLeftSnapPt.get().getPt());
        if (dist < minDist) {
            closestSnapPt = upperLeftSnapPt;
        }

        return closestSnapPt;
    }
}
