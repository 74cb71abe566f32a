/*
 * Checks that the part owning each pocket fits the mill's flat size limits. The part's flat X and
 * Y widths are sorted so that the smaller is compared with the small limit and the larger with the
 * large limit. The static checkDimensions and addResult can be used without an instance. Each
 * failing pocket adds its own result for its part.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.Optional;

public class CNCMillableDimension2DChecker extends CNCMillable2DChecker {

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if (!ThingInterrogator.isPocket(thing2DToCheck)) {
            return;
        }

        PathObject pocket = (PathObject) thing2DToCheck;
        // A pocket with no parent part is not checked.
        Optional<Part> parentPart = pocket.getParentPart();
        if (parentPart.isPresent()) {
            if (checkDimensions(parentPart.get())) {
                addResult(parentPart.get(), designCheckInfo);
            }
        }
    }

    public static boolean checkDimensions(Part part) {
        if (null == part) {
            return false;
        }
        // A part with no boundary component passes, as does a null part.
        return part.getBoundaryComponent().map(boundary -> {
            double maxXYDim[] = getMaxXYWidth(boundary);
            // For flat widths 30 by 12, this compares 12 with the small limit and 30 with the
            // large limit, and fails if either is exceeded.
            return (maxXYDim[0] > Constants.CNCMillMaxSmallDimensionForPart) || maxXYDim[1] > Constants.CNCMillMaxLargeDimensionForPart;
        }).orElse(false);
    }

    public static void addResult(Thing3D thing3d, DesignCheckResults designCheckInfo) {
        DesignCheckResult result = new DesignCheckResult();
        result.addErrorSubject(thing3d);
        // A missing boundary is reported as (0.0, 0.0).
        double[] actualBounds = thing3d.getBoundaryComponent().map(boundary -> getMaxXYWidth(boundary)).orElse(new double[]{0.0, 0.0});
        result.setErrorMessage("The flattened bounds of your part are (" + actualBounds[0] + ", " + actualBounds[1] +
                ")" + ", which exceeds our maximum mill dimensions of (" + Constants.CNCMillMaxSmallDimensionForPart + ", " +
                Constants.CNCMillMaxLargeDimensionForPart + "). Please adjust the size of your part to proceed.");
        designCheckInfo.addResult(result);
    }

    private static double[] getMaxXYWidth(BoundaryComponent3D boundary) {
        // Flat bounds are taken with a new, empty SolidsToNotDraw.
        Bounds3D bounds = boundary.getFlat3DBounds(new SolidsToNotDraw());
        double w = bounds.getXWidth();
        double h = bounds.getYWidth();
        // Swapping puts the smaller width first, so {30, 12} becomes {12, 30}.
        if (w > h) {
            double swapper = w;
            w = h;
            h = swapper;
        }
        return new double[]{w, h};
    }
}
