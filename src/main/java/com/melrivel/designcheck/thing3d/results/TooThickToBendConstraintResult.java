/*
 * Reports that the selected material thickness is too thick to bend, using a fixed HTML message
 * that ends in a link to bend radius information. getErrorMessage supplies that text only when no
 * message was passed in, and getErrorType maps a null or NONE type to WARNING. Both store their
 * result in the fields inherited from Thing3DDesignCheckResult, and copy clones through the copy
 * constructor.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class TooThickToBendConstraintResult extends Thing3DDesignCheckResult {

    public TooThickToBendConstraintResult() {
        super();
    }

    public TooThickToBendConstraintResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE error, String errorMessage, Thing2D subj) {
        super(error, errorMessage, subj);
    }

    public TooThickToBendConstraintResult(TooThickToBendConstraintResult res) {
        super(res);
    }

    @Override
    public TooThickToBendConstraintResult copy() {
        return new TooThickToBendConstraintResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The text uses no part data, so every subject gets the same message; the thickness figure
        // in it is wording only and is not checked here.
        if(this.errorMessage == null || this.errorMessage.isEmpty()) {
            this.errorMessage = "The material thickness you have chosen is too thick to bend - metals with thicknesses greater than 0.125\" can only be used for flat panels. " +
                    "Please change the metal thickness for your design in the Properties. To learn more about our bend radii values  " +
                    "<a href=\"https://www.fabricator.example/resources/bend-radius.php \">Please Click Here</a>";
        }

        return this.errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Only null or NONE becomes WARNING; a type given to the constructor is returned
        // unchanged.
        if (this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return this.errorType;
    }

    @Override
    public String getDisplayName() {
        return "Too Thick To Bend";
    }
}
