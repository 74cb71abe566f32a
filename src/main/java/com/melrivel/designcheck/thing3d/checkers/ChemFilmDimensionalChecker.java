/*
 * Flags chem-filmed parts whose bounding box is too large. For a part whose metal info is marked
 * as chem-filmed, the 3D boundary is measured along x, y and z. The three widths are sorted with
 * SortByScalarMagnitude, the first two are compared against 30.0 and the last against 45.0, and
 * exceeding any limit yields a ChemFilmBentDimensionalResult.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.ChemFilmBentDimensionalResult;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.utils.sort.SortByScalarMagnitude;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChemFilmDimensionalChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            designCheckInfo.addResults(checkThisPart(part));
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getChemFilmFinishConstraintError(part));
        return designCheckResults;
    }

    private DesignCheckResult getChemFilmFinishConstraintError(Part part) {
        MetalInfo metal = part.getMetal();
        // No metal info, or metal without chem film, gives null.
        if (metal != null) {
            if (metal.hasChemFilmed()) {
                return getChemFilmedMaxMinError(part);
            }
        }
        return null;
    }

    private static DesignCheckResult getChemFilmedMaxMinError(Part part) {

        // A part without a boundary component is not measured and returns null.
        if (part.getBoundaryComponent().isPresent()) {
            BoundaryComponent3D boundaryComponent3D = part.getBoundaryComponent().get();
            Bounds3D bc = boundaryComponent3D.get3DBounds(new SolidsToNotDraw());
            Double xWidth = bc.getXWidth();
            Double yWidth = bc.getYWidth();
            Double zWidth = bc.getZWidth();

            List<Double> extrema = new ArrayList<Double>();
            extrema.add(xWidth);
            extrema.add(yWidth);
            extrema.add(zWidth);
            // The limits apply to positions in the sorted list, not to axes: widths 40, 20 and 35
            // given in any axis order put 35 in the middle slot, and 35 exceeds 30.0, so the part
            // is flagged.
            Collections.sort(extrema, new SortByScalarMagnitude());

            double min = extrema.get(0);
            double min2 = extrema.get(1);
            double max = extrema.get(2);

            // One exceeded limit is enough to raise the result.
            if (ScalarMath.greaterThan(min, 30.0) ||
                    ScalarMath.greaterThan(min2, 30.0) ||
                    ScalarMath.greaterThan(max, 45.0)) {
                ChemFilmBentDimensionalResult chemFilmResult = new ChemFilmBentDimensionalResult();
                chemFilmResult.addErrorSubject(part);
                return chemFilmResult;
            }
        }
        return null;
    }
}
