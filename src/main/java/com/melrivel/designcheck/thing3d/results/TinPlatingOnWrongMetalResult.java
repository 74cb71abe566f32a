/*
 * Explains why tin plating cannot be used with the part's chosen metal. The message is built once
 * from the first error subject's MetalInfo and cached in the inherited errorMessage. getErrorType
 * defaults a null or NONE type to WARNING, and copy duplicates the result through the copy
 * constructor.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;

public class TinPlatingOnWrongMetalResult extends Thing3DDesignCheckResult {
    public TinPlatingOnWrongMetalResult() {
        super();
    }

    public TinPlatingOnWrongMetalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE error, String errorMessage, Thing2D subj) {
        super(error, errorMessage, subj);
    }

    public TinPlatingOnWrongMetalResult(TinPlatingOnWrongMetalResult res) {
        super(res);
    }

    @Override
    public TinPlatingOnWrongMetalResult copy() {
        return new TinPlatingOnWrongMetalResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Unlike the dimensional results, this build has no boundary check, so it always produces
        // text when the message is null or empty.
        if(errorMessage == null || errorMessage.isEmpty()) {
            MetalInfo metal = this.getFirstErrorSubject().getMetal();
            String colorName = metal.getColorName();
            // This local errorMessage shadows the field; the field is assigned only at the end,
            // once the heading and sentence are joined.
            String errorMessage = "<b> " + colorName + " Part Constraint: </b>";
            String materialName = metal.getMaterialName();
            // The name "Cold Rolled Steel" is shortened so that appending " steel" reads "Cold
            // Rolled steel"; any other material name is inserted as it is, followed by " steel".
            if (materialName.equals("Cold Rolled Steel")) {
                materialName = "Cold Rolled";
            }
            errorMessage += "You cannot use tin plating with "+ materialName +" steel. We recommend changing your metal to copper if you need tin plating.";
            this.errorMessage = errorMessage;
        }

        return this.errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return this.errorType;
    }

    @Override
    public String getDisplayName() {
        return "Tin Plating and Metal";
    }
}
