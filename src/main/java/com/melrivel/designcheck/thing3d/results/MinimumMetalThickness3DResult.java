/*
 * Error result for cutouts that leave too little material between them for accurate laser cutting.
 * It supplies a fixed default message and ERROR severity when none is set.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class MinimumMetalThickness3DResult extends Thing3DDesignCheckResult{

    public MinimumMetalThickness3DResult(){
        super();
    }
    
    public MinimumMetalThickness3DResult(MinimumMetalThickness3DResult minimumMetalThickness3DResult){
        super(minimumMetalThickness3DResult);
    }
    
    /**
     * Explicit values are kept, but a null or empty message or a null or NONE type is still
     * swapped for the defaults on first read.
     */
    public MinimumMetalThickness3DResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    @Override
    public MinimumMetalThickness3DResult copy() {
        return new MinimumMetalThickness3DResult(this);
    }   
    
    @Override
    public String getErrorMessage() {        
        // The default is written into the field, so later calls return the stored string without
        // rebuilding it.
        if(this.errorMessage == null || this.errorMessage.isEmpty()){
            this.errorMessage = "There are one or more cutouts on your face that leave too little material"
                    + " in order for our laser equipment to cut it accurately. Please adjust your cutouts so that "
                    + "there is more space between them.";
        }
        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset and becomes ERROR.
        if(this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return this.errorType;
    }

    @Override
    public String getDisplayName() {
        return "Minimum Metal Thickness";
    }  
    
}
