/*
 * Reports a bend line that crosses the flat pattern boundary yet has one endpoint inside it, with
 * default text, severity and display name.
 */
package com.melrivel.designcheck.thing2d.results;

public class BendLineIntersectingBoundaryOneEdgeCheckerResult extends Thing2DDesignCheckResult {
    public BendLineIntersectingBoundaryOneEdgeCheckerResult() {
    }

    public BendLineIntersectingBoundaryOneEdgeCheckerResult(BendLineIntersectingBoundaryOneEdgeCheckerResult other) {
        super(other);
    }

    @Override
    public BendLineIntersectingBoundaryOneEdgeCheckerResult copy() {
        return new BendLineIntersectingBoundaryOneEdgeCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // Set only when no message exists, so a caller's text takes precedence. The chosen
            // text is kept in the field.
            errorMessage = "BendLine intersects boundary of flatpattern, but has one endpoint entirely in the flatpattern";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            // As with the other bend line boundary results, severity defaults to PROGRAMMER_ERROR.
            errorType = DESIGN_CHECK_ERROR_TYPE.PROGRAMMER_ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Bend Line Intersects Boundary";
    }
}
