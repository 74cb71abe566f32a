/*
 * Warning result for a bent part whose size may exceed chem film limits. When no message was
 * supplied, getErrorMessage measures the first subject's boundary component in 3D. It then builds
 * an HTML message listing the limits and the part's width along x, y and z. The text is stored, so
 * once it is built, later calls reuse it instead of measuring again.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

public class ChemFilmBentDimensionalResult extends Thing3DDesignCheckResult {

    public ChemFilmBentDimensionalResult() {
    }

    public ChemFilmBentDimensionalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public ChemFilmBentDimensionalResult(ChemFilmBentDimensionalResult other) {
        super(other);
    }

    @Override
    public ChemFilmBentDimensionalResult copy() {
        return new ChemFilmBentDimensionalResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // default back to the 3d calculated bounds constraints.
            if (((Part) getFirstErrorSubject()).getBoundaryComponent().isPresent()) {
                // The cast assumes the first subject is a Part; any other
                // type throws ClassCastException. A fresh SolidsToNotDraw means no solids are
                // excluded from the bounds.
                Bounds3D bounds = ((Part) getFirstErrorSubject()).getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
                Double xWidth = bounds.getXWidth();
                Double yWidth = bounds.getYWidth();
                Double zWidth = bounds.getZWidth();
                String s = "<b>Bent Part Constraint</b>: When using chem film, the maximum part dimensions are restricted by: <br><br>";
                s += "Maximum dimensions: 30\"x 30\" x 45\" (760mm x 760mm x 1140mm) <br>";
                s += "Max Width: 46\" (1168.40mm) <br>";
                s += "Max Depth: 46\" (1168.40mm) <br><br>";
                // Widths are appended as Doubles without rounding, so bounds of 10, 12.5 and 3
                // read as 10.0" x 12.5" x 3.0".
                s += getFirstErrorSubject().getDisplayName() + " part dimensions are: " + xWidth + "\" x " + yWidth + "\" x " + zWidth + "\".";
                errorMessage = s;
            }

        }

        // If the part has no boundary component, the message stays null or empty and is returned
        // that way, and the next call tries again.
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes WARNING and is stored.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Chem Film Dimensional Constraints";
    }

}
