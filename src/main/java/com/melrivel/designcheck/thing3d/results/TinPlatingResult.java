/*
 * Holds a fixed notice that the tin plating finish adds lead time and cost, reported as a warning.
 * It reads no subject data. getErrorMessage fills in the constant text when none was supplied, and
 * getErrorType changes a null or NONE type to WARNING; both store the value in the inherited
 * fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class TinPlatingResult extends Thing3DDesignCheckResult {

    public TinPlatingResult() {
        super();
    }

    public TinPlatingResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE error, String errorMessage, Thing2D subj) {
        super(error, errorMessage, subj);
    }

    public TinPlatingResult(TinPlatingResult res) {
        super(res);
    }

    @Override
    public TinPlatingResult copy() {
        return new TinPlatingResult(this);
    }

    @Override
    public String getErrorMessage() {
        // A message given to the constructor takes precedence; the constant is stored only when
        // the message is null or empty.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Please note: Tin plating finish is completed by a third-party supplier. As a result, there will be additional lead time and cost to your order.";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A type set at construction, such as ERROR, is kept.
        if (this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return this.errorType;
    }

    @Override
    public String getDisplayName() {
        return "Tin Plating";
    }
}
