/*
 * Explains why the tumbler finish is not allowed on the part's metal, choosing one of two
 * sentences from the first error subject's material name. The text is assembled once into the
 * inherited errorMessage. getErrorType defaults a null or NONE type to WARNING, and copy builds a
 * new instance through the copy constructor.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;

public class TumblerFinishOnWrongMetalResult extends Thing3DDesignCheckResult {
    public TumblerFinishOnWrongMetalResult() {
        super();
    }

    public TumblerFinishOnWrongMetalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE error, String errorMessage, Thing2D subj) {
        super(error, errorMessage, subj);
    }

    public TumblerFinishOnWrongMetalResult(TumblerFinishOnWrongMetalResult res) {
        super(res);
    }

    @Override
    public TumblerFinishOnWrongMetalResult copy() {
        return new TumblerFinishOnWrongMetalResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Builds only when the message is null or empty, and it needs no boundary component.
        if(errorMessage == null || errorMessage.isEmpty()) {
            MetalInfo metal = this.getFirstErrorSubject().getMetal();
            String colorName = metal.getColorName();
            // This local errorMessage shadows the field, which is assigned only after the heading
            // and the metal sentence are joined.
            String errorMessage = "<b> " + colorName + " Part Constraint: </b>";
            String materialName = metal.getMaterialName();
            String metalResultMessage;
            // The comparison is exact and case-sensitive, so only "Cold Rolled Steel" gets the
            // rusting sentence; every other material name gets the Copper sentence.
            if (materialName.equals("Cold Rolled Steel")) {
                metalResultMessage = "You shouldn't use "+ colorName + " with Cold Rolled steel due to possible rusting.";
            } else {
                metalResultMessage = "You cannot use " + colorName + " with Copper.";
            }
            errorMessage += metalResultMessage;
            this.errorMessage = errorMessage;
        }

        return this.errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A type supplied at construction is kept; only null or NONE becomes WARNING and is
        // stored.
        if (this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return this.errorType;
    }

    @Override
    public String getDisplayName() {
        return "Tumbler and Metal";
    }
}
