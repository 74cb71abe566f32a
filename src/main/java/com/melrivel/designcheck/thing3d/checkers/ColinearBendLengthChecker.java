/*
 * Checks each path bend against a six-foot limit twice, once for the bend alone and once for the
 * total of the bends collinear with it on its parent part. Both tests use getBendLengthInFeet, so
 * one bend can produce a MaxBendLengthResult, a MaxColinearBendLengthResult, or both.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.MaxBendLengthResult;
import com.melrivel.designcheck.thing3d.results.MaxColinearBendLengthResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.BendCollector;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class ColinearBendLengthChecker extends AbstractThing3DChecker {

    /**
     * The maximum allowable length of sections of bend, in feet.
     */
    private static double MaxBendLength = 6.0;

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof PathBend) {
            designCheckInfo.addResults(getDesignErrorsInPathBend((PathBend) thing3DToCheck));
        }
    }

    /**
     * Either test may return null, and only non-null results go into the list, so a bend that
     * passes both tests gets an empty list.
     */
    private List<? extends DesignCheckResult> getDesignErrorsInPathBend(PathBend pathBend) {
        List<DesignCheckResult> errors = new ArrayList<>();

        DesignCheckResult lengthError = testLengthAgainstMaximum(pathBend);
        if (lengthError != null) {
            errors.add(lengthError);
        }

        DesignCheckResult collinearLengthError = testCollinearLengthAgainstMaximum(pathBend);
        if (collinearLengthError != null) {
            errors.add(collinearLengthError);
        }

        return errors;
    }

    private DesignCheckResult testLengthAgainstMaximum(PathBend pathBend) {

        double length = getBendLengthInFeet(pathBend);

        if (length > MaxBendLength) {

            MaxBendLengthResult maxBendLengthResult = new MaxBendLengthResult();

            maxBendLengthResult.addErrorSubject(pathBend);

            return maxBendLengthResult;
        }

        return null;
    }

    private DesignCheckResult testCollinearLengthAgainstMaximum(PathBend pathBend) {

        // A bend with no parent part gets an empty list, so the sum stays 0 and no collinear
        // result is made.
        List<PathBend> collinearBends = pathBend.getParentPart().map(p -> BendCollector.getBendsCollinearTo(p, pathBend)).
                orElse(new ArrayList<>());

        /**
         * Sum the bend lengths.
         */
        double length = 0.0;
        for (PathBend bend : collinearBends) {
            length += getBendLengthInFeet(bend);
        }

        // The size test means a lone bend never gets the collinear result, whatever its length.
        // For example, two collinear bends 40 inches wide each sum to about 6.67 feet and are
        // flagged, though each alone is under the limit.
        if (collinearBends.size() > 1 && length > MaxBendLength) {

            MaxColinearBendLengthResult maxColinearBendLengthResult = new MaxColinearBendLengthResult();

            maxColinearBendLengthResult.addErrorSubject(pathBend);

            return maxColinearBendLengthResult;
        }

        return null;
    }

    private double getBendLengthInFeet(PathBend pathBend) {

        // The bend length is the width of the base profile's local boundary rectangle, read as
        // inches; a width of 84 gives 7 feet, which is above the limit.
        Rectangle2D.Double rect = pathBend.getProfileComponent().getBaseProfile().getLocalBoundaryComponent().getRect();

        double length = rect.width;

        // convert inches to feet
        length /= 12;

        return length;
    }
}
