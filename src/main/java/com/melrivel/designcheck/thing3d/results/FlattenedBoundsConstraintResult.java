/*
 * Design-check result warning that the flattened enclosure is larger than the sheet stock allows.
 * Its default message embeds the two sheet limits from shared constants, and an unset severity
 * becomes WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

public class FlattenedBoundsConstraintResult extends Thing3DDesignCheckResult {
    
    public FlattenedBoundsConstraintResult(){
        super();
    }
    
    public FlattenedBoundsConstraintResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
    public FlattenedBoundsConstraintResult(FlattenedBoundsConstraintResult flattenedBoundsConstraintResult){
        super(flattenedBoundsConstraintResult);
    }

    @Override
    public FlattenedBoundsConstraintResult copy() {
        return new FlattenedBoundsConstraintResult(this);
    }    

    @Override
    public String getErrorMessage() {
        // The constants are joined small dimension first, then large. The built text is stored in
        // the field, so it is assembled only on the first call that finds the message null or
        // empty.
        if(errorMessage == null || errorMessage.isEmpty()){
            errorMessage = "Your enclosure design is too large, as it is restricted by the sheet stock of " + Constants.MaxSmallDimensionForPart + " x "+ Constants.MaxLargeDimensionForPart + ". Once you are ready to quote, please submit your Instant Quote. At that time, a Fabrikon Account Manager will contact you to discuss your options.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A type of NONE is treated like null and is replaced by WARNING, so this result cannot
        // keep a no-issue state.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Flattened Bounds Dimensional Contraints";
    }   
    
}
