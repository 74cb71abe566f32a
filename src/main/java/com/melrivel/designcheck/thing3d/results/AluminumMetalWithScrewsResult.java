/*
 * Warning result shown when aluminum is paired with zinc fasteners. The constructors feed the base
 * result, and the getters fill in a default message and a WARNING type when none was given. Both
 * defaults are written back into the inherited fields, so the first getter call fixes them.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class AluminumMetalWithScrewsResult extends Thing3DDesignCheckResult {

    public AluminumMetalWithScrewsResult() {
    }

    public AluminumMetalWithScrewsResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public AluminumMetalWithScrewsResult(AluminumMetalWithScrewsResult other) {
        super(other);
    }

    @Override
    public AluminumMetalWithScrewsResult copy() {
        return new AluminumMetalWithScrewsResult(this);
    }

    @Override
    public String getErrorMessage() {
        // An empty string counts as missing, so a caller cannot blank the message out; the default
        // replaces it.
        if (errorMessage == null || errorMessage.isEmpty()) {

            errorMessage = "If using Aluminum, Zinc fasteners can be used but stainless steel fasteners are recommended. "
                    + "Press Accept to continue with the selcted fasteners or press Properties to change the selected fasteners.";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null and NONE both become WARNING and are stored, so this getter never reports NONE.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Aluminum Metal with Zinc Fasteners";
    }

}
