package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.FlattenedBoundsConstraintResult;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.awt.geom.Rectangle2D;
import java.util.Optional;

/**
 * Checks the flattened size of a part if it has no flatpattern. Otherwise, the
 * size of the flatpattern bounds.
 */
public class FlattenedBoundsContraintChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {

        if (thing3DToCheck instanceof Part) {

            Part part = (Part) thing3DToCheck;
            DesignCheckResults results = checkThisPart(part);
            designCheckInfo.addResults(results);

        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults checkResults = new DesignCheckResults();
        Optional<Rectangle2D> r = getFlatBounds(part);
        // Missing bounds produce an empty result set rather than an error.
        if (!r.isPresent()) {
            return checkResults;
        }
        checkBounds(part, r.get()).ifPresent(checkResults::addResult);
        return checkResults;
    }

    /**
     * Check the flattened bounds of a part against the maximum part dimensions.
     *
     * @param part the part to be checked
     * @param bounds the flattened bounds of the part
     * @return the possible optional errorResult
     */
    private Optional<FlattenedBoundsConstraintResult> checkBounds(Part part, Rectangle2D bounds) {
        double w = bounds.getWidth();
        double h = bounds.getHeight();

        double minDim = Math.min(w, h);
        double maxDim = Math.max(w, h);

        // The sides are compared after sorting, so a part fails only by orientation-free size. For
        // example, bounds of 30 by 10 test 10 against the small limit and 30 against the large
        // limit.
        if (minDim > Constants.MaxSmallDimensionForPart
                || maxDim > Constants.MaxLargeDimensionForPart) {
            FlattenedBoundsConstraintResult boundsConstraintResult
                    = new FlattenedBoundsConstraintResult();
            boundsConstraintResult.addErrorSubject(part);
            return Optional.of(boundsConstraintResult);
        }

        return Optional.empty();
    }

    /**
     * An existing flat pattern's bounds take priority. Otherwise the flat 3D bounds are used, with
     * X and Y widths as width and height. A part with neither returns empty and is not checked.
     */
    private static Optional<Rectangle2D> getFlatBounds(Part part) {
        if (part.hasFlatpattern()) {
            return Optional.of(part.getFlatpattern().getLocalBoundaryComponent().getRect());
        }
        return part.getBoundaryComponent().map(boundaryComponent -> {
            Bounds3D bounds = boundaryComponent.getFlat3DBounds(new SolidsToNotDraw());
            double w = bounds.getXWidth();
            double h = bounds.getYWidth();
            return new Rectangle2D.Double(0, 0, w, h);
        });
    }
}
