/*
 * Reports a bend line that lies wholly inside the flat pattern without reaching edge to edge. It
 * supplies that message and the name shown.
 */
package com.melrivel.designcheck.thing2d.results;

public class BendLineInsideBoundaryCheckerResult extends Thing2DDesignCheckResult {
    public BendLineInsideBoundaryCheckerResult() {
    }

    public BendLineInsideBoundaryCheckerResult(BendLineInsideBoundaryCheckerResult other) {
        super(other);
    }

    @Override
    public BendLineInsideBoundaryCheckerResult copy() {
        return new BendLineInsideBoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "BendLine is entirely within flatpattern and does not go edge to edge";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            // Defaults to PROGRAMMER_ERROR rather than ERROR when severity is unset or NONE. The
            // value is stored, so later calls return the same one.
            errorType = DESIGN_CHECK_ERROR_TYPE.PROGRAMMER_ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Bend Line Intersect Boundary";
    }
}
