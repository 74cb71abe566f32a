/*
 * Reports a passivation Part whose boundary is too large. The three widths of the boundary's 3D
 * bounds are sorted and checked against separate limits by position, so it does not matter which
 * axis holds which width. A part that is not passivation, or that has no boundary component,
 * yields null, and that null is still handed to addResult.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.PassivationDimensionalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.sort.SortByScalarMagnitude;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PassivationDimensionalChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            designCheckInfo.addResults(checkThisPart(part));
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getPassivationConstraintError(part));
        return designCheckResults;
    }
    
    private DesignCheckResult getPassivationConstraintError(Part part) {
        DesignCheckResult result = null;
        if (ThingInterrogator.isPassivation(part)) {
            result = getPassivationMaxError(part);
        }
        return result;
    }

    private static DesignCheckResult getPassivationMaxError(Part part) {
        if (part.getBoundaryComponent().isPresent()) {
            // The bounds are taken with a fresh SolidsToNotDraw each time.
            Bounds3D bounds = part.getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
            Double xWidth = bounds.getXWidth();
            Double yWidth = bounds.getYWidth();
            Double zWidth = bounds.getZWidth();
            List<Double> extrema = new ArrayList<>();
            extrema.add(xWidth);
            extrema.add(yWidth);
            extrema.add(zWidth);
            // After sorting, the first, second and third widths are checked against 30, 30.5 and
            // 43.5 respectively. For example, with widths sorted to 20, 31, 40, the second exceeds
            // 30.5 and the part is flagged.
            Collections.sort(extrema, new SortByScalarMagnitude());
            double min = extrema.get(0);
            double min2 = extrema.get(1);
            double max = extrema.get(2);
            if (ScalarMath.greaterThan(min, 30.)
                    || ScalarMath.greaterThan(min2, 30.5)
                    || ScalarMath.greaterThan(max, 43.5)) {
                PassivationDimensionalResult passivationResult = new PassivationDimensionalResult();
                passivationResult.addErrorSubject(part);
                return passivationResult;
            }
        }
        return null;
    }

}
