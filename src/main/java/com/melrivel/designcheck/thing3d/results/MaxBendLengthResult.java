/*
 * Error result for a bend longer than the allowed maximum. The 6 ft limit appears only in the
 * message text and is not checked here.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class MaxBendLengthResult extends Thing3DDesignCheckResult {

    public MaxBendLengthResult(){
        super();
    }
    
    public MaxBendLengthResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
     public MaxBendLengthResult(MaxBendLengthResult maxBendLengthResult) {
        super(maxBendLengthResult);
    }

    @Override
    public MaxBendLengthResult copy() {
        return new MaxBendLengthResult(this);
    }    
    
    @Override
    public String getErrorMessage() {
        if(errorMessage == null || errorMessage.isEmpty()){
            // The HTML default with a bold label is stored on the first read that finds the
            // message null or empty.
            errorMessage = "<b>Bend Constraint</b>: At least one bend exceeds the maximum allowed bend length of 6ft.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset and becomes ERROR.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Bend Too Long";
    }   
    
}
