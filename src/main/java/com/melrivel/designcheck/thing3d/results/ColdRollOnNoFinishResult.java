/*
 * Warning result for cold rolled steel left with no finish. The constructors pass straight to the
 * base result. The getters fall back to a fixed message and a WARNING type when the inherited
 * fields are null, empty or NONE, and store the fallback.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class ColdRollOnNoFinishResult extends Thing3DDesignCheckResult {

    public ColdRollOnNoFinishResult() {
    }

    public ColdRollOnNoFinishResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public ColdRollOnNoFinishResult(ColdRollOnNoFinishResult other) {
        super(other);
    }

    @Override
    public ColdRollOnNoFinishResult copy() {
        return new ColdRollOnNoFinishResult(this);
    }

    @Override
    public String getErrorMessage() {
        // A message given to the constructor wins; only null or empty text gets the default.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "It is not recommended to use No Finish on Cold Rolled Steel due to possible rusting. If you want "
                    + "to avoid rusting, please click on Edit Enclosure Properties to change your material choice to Aluminum or Stainless Steel. If rust is not an issue and you would like to proceed with "
                    + "the design as is, please click Accept.";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Storing WARNING means later calls return it without checking again.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Cold Roll Steel Finish";
    }

}
