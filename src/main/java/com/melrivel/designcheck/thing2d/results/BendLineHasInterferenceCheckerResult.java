/*
 * Reports bend line interference with a fixed message, display name and default ERROR severity.
 * copy uses the copy constructor, which hands the source to the base class.
 */
package com.melrivel.designcheck.thing2d.results;

public class BendLineHasInterferenceCheckerResult extends Thing2DDesignCheckResult {
    public BendLineHasInterferenceCheckerResult() {
    }

    public BendLineHasInterferenceCheckerResult(BendLineHasInterferenceCheckerResult other) {
        super(other);
    }

    @Override
    public BendLineHasInterferenceCheckerResult copy() {
        return new BendLineHasInterferenceCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The default only fills a null or empty field, so a message set elsewhere wins and the
        // default is cached once set.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Bend line interference";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Bend Line Interference";
    }
}
