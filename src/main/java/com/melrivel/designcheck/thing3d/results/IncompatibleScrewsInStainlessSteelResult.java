/*
 * Error result for non-stainless screws in a stainless steel enclosure. It supplies a fixed
 * default message and ERROR severity when none is set.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class IncompatibleScrewsInStainlessSteelResult extends Thing3DDesignCheckResult {

    public IncompatibleScrewsInStainlessSteelResult() {
        super();
    }

    /**
     * Values passed here are kept, but a null or empty message or a null or NONE type is still
     * replaced by the getter defaults.
     */
    public IncompatibleScrewsInStainlessSteelResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
    public IncompatibleScrewsInStainlessSteelResult(IncompatibleScrewsInStainlessSteelResult incompatibleScrewsInStainlessSteelResult ){
        super(incompatibleScrewsInStainlessSteelResult);
    }
    
    @Override
    public IncompatibleScrewsInStainlessSteelResult copy() {
        return new IncompatibleScrewsInStainlessSteelResult(this);
    }    
    
    @Override
    public String getErrorMessage() {
        if(errorMessage == null || errorMessage.isEmpty()){
            // Stored in the field, so later calls skip this block.
            errorMessage = "Stainless steel enclosures must use stainless steel screws."; 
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
        return "Incompatible Screws with Stainless Steel Metal";
    }

}
