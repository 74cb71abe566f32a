/*
 * Reports a bend line wholly outside the flat pattern's boundary. The message and severity come
 * from lazy defaults unless already set.
 */
package com.melrivel.designcheck.thing2d.results;

public class BendLineOutsideBoundaryCheckerResult extends Thing2DDesignCheckResult {
    public BendLineOutsideBoundaryCheckerResult() {
    }

    public BendLineOutsideBoundaryCheckerResult(BendLineOutsideBoundaryCheckerResult other) {
        // Copies through the base copy constructor, since this class adds no fields.
        super(other);
    }

    @Override
    public BendLineOutsideBoundaryCheckerResult copy() {
        return new BendLineOutsideBoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "BendLine lies completely outside the flatpattern's boundary";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            // Null or NONE becomes PROGRAMMER_ERROR, and any other stored severity is returned
            // unchanged.
            errorType = DESIGN_CHECK_ERROR_TYPE.PROGRAMMER_ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Bend Line Outside Boundary";
    }
}
