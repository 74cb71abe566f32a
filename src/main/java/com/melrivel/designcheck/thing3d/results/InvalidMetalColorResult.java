/*
 * Error result for a design whose main assembly has no chosen powdercoat color. It supplies a
 * fixed default message and ERROR severity when none is set.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class InvalidMetalColorResult extends Thing3DDesignCheckResult {

    public InvalidMetalColorResult(){
        super();
    }
    
    public InvalidMetalColorResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
    public InvalidMetalColorResult(InvalidMetalColorResult invalidMetalColorResult){
        super(invalidMetalColorResult);
    }
    
    /**
     * Returns this class through the covariant override, built by the copy constructor.
     */
    @Override
    public InvalidMetalColorResult copy() {
        return new InvalidMetalColorResult(this);
    }    
    
    @Override
    public String getErrorMessage() {
        // A null or empty message is replaced by the default and stored, so later calls return the
        // same string.
        if(errorMessage == null || errorMessage.isEmpty()){
            errorMessage = "You must choose a color for the main assembly of your design. Please "
                    + "choose one of the available powdercoat colors from the drop-down menu.";
        }
        return errorMessage;
    }

    
    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated like null and replaced by ERROR.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Metal Color Invalid";
    }
    
}
