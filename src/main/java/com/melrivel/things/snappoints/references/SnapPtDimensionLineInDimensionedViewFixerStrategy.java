/*
 * Re-anchors the ends of snap-point dimension lines that live inside a dimensioned view. The view
 * is held through a WeakObserver, so getRootThing2D turns empty once the view is gone, and the
 * shifted lookup then finds nothing. For each end, a snap point is sought at the expected absolute
 * location and then at that location shifted by the corner of the view's projected bounds. A match
 * is fixed into the line's reference, and no match marks that end as dangling. Every ID passes the
 * filter, and each line is treated as its own model copy.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.space.Plane2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.Arrays;
import java.util.Optional;

public class SnapPtDimensionLineInDimensionedViewFixerStrategy extends SnapPtDimensionLineFixerStrategy {

    private final WeakObserver<DimensionedView> dimensionedView;

    public SnapPtDimensionLineInDimensionedViewFixerStrategy(DimensionedView view) {
        this.dimensionedView = new WeakObserver<DimensionedView>().setObserver(view);
    }

    @Override
    protected Optional<DimensionedView> getRootThing2D() {
        if (this.dimensionedView.observerExists()) {
            return this.dimensionedView.getObserver();
        }
        return Optional.empty();
    }

    @Override
    protected boolean isValidIDForFixer(String id) {
        return true;
    }

    @Override
    protected void tryToSetNewEndPoint(double[] expectedEndAbsolute, Optional<SnapPtDimensionLine> dimensionLineInModel) {

        // A direct match at the expected location wins, and the shifted location is only the
        // fallback; null means both lookups failed.
        IsSnapPt newEndSnapPt = tryMatchSnapPtToAbsoluteLocation(expectedEndAbsolute).orElse(
                tryMatchSnapPtToAlternateAbsoluteLocation(expectedEndAbsolute).orElse(null));

        if (null == newEndSnapPt) {
            dimensionLineInModel.ifPresent( snapPtDimensionLine -> setDangleEndSnapPts(snapPtDimensionLine));
        } else {
            // The end point maps to the end snap-point reference, whereas the start point below
            // maps to the anchor reference.
            dimensionLineInModel.ifPresent( dimensionLine -> dimensionLine.getEndSnapPtRef().fixRef(newEndSnapPt));
        }
    }

    @Override
    protected void tryToSetNewStartPoint(double[] expectedStartAbsolute, Optional<SnapPtDimensionLine> dimensionLineInModel) {

        IsSnapPt newStartSnapPt = tryMatchSnapPtToAbsoluteLocation(expectedStartAbsolute).orElse(
                tryMatchSnapPtToAlternateAbsoluteLocation(expectedStartAbsolute).orElse(null));

        if (null == newStartSnapPt) {
            dimensionLineInModel.ifPresent( snapPtDimensionLine -> setDangleStartSnapPts(snapPtDimensionLine));
        } else {
            dimensionLineInModel.ifPresent( dimensionLine -> dimensionLine.getAnchorSnapPtRef().fixRef(newStartSnapPt));
        }
    }

    @Override
    protected Optional<SnapPtDimensionLine> getDimensionLineInModel(SnapPtDimensionLine dimensionLine) {
        return Optional.of(dimensionLine);
    }

    /**
     * Shifts the expected location by the XY corner of the view's projected bounds and retries the
     * match. Example: center (10, 20) with width vector (4, 6) gives correction (8, 17), so an
     * expected (1, 1) becomes (9, 18). Yields empty when the view is gone or nothing matches
     * there.
     */
    private Optional<IsSnapPt> tryMatchSnapPtToAlternateAbsoluteLocation(double[] expectedLoc) {

        return getRootThing2D().map(view -> {
            double[] center = view.getCenterOfProjectedView(drawOptions);

            Visibility visibility = drawOptions.visibility;
            Plane2D plane = view.makeProjectionPlane(visibility);
            Bounds2D projBounds = Bounds2D.getProjectedBounds(view.get3DBounds(drawOptions), plane);

            double xOffset = projBounds.getWidthVector()[0] / 2;
            double yOffset = projBounds.getWidthVector()[1] / 2;

            // to base 0 in XY
            double[] correction = Arrays.copyOf(center, 2);
            correction[0] -= xOffset;
            correction[1] -= yOffset;

            double[] alternateExpectedLoc = VecMath.add(expectedLoc, correction);
            return tryMatchSnapPtToAbsoluteLocation(alternateExpectedLoc).orElse(null);
        });
    }
}
