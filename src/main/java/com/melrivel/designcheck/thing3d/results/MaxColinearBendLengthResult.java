/*
 * Error result for collinear bends that exceed the maximum bend length. It follows the same
 * lazy-default pattern as the single-bend result, with its own message and display name.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class MaxColinearBendLengthResult extends Thing3DDesignCheckResult{

    public MaxColinearBendLengthResult(){
        super();
    }
    
    public MaxColinearBendLengthResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
     public MaxColinearBendLengthResult(MaxColinearBendLengthResult maxColinearBendLengthResult) {
        super(maxColinearBendLengthResult);
    }

    @Override
    public MaxColinearBendLengthResult copy() {
        return new MaxColinearBendLengthResult(this);
    }
    
    @Override
    public String getErrorMessage() {
        if(errorMessage == null || errorMessage.isEmpty()){
            // The HTML default with a bold label is stored when the field is null or empty, so it
            // is built only once.
            errorMessage = "<b>Bend Constraint</b>: Collinear bends exceeded the maximum allowed bend length of 6ft.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            // NONE is treated like null and replaced by ERROR.
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Colinear Bends Too Long";
    }

}
