/*
 * Warning result for a grained finish on a sheet metal that does not support it. Its default
 * message is HTML containing a link, and an unset or NONE severity becomes WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class GrainedFinishOnWrongMetalResult extends Thing3DDesignCheckResult{

    public GrainedFinishOnWrongMetalResult(){
        super();
    }
    
    public GrainedFinishOnWrongMetalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
    public GrainedFinishOnWrongMetalResult(GrainedFinishOnWrongMetalResult grainedFinishOnWrongMetalResult){
        super(grainedFinishOnWrongMetalResult);
    }
    
    /**
     * The covariant return type lets callers get this class back from copy without a cast. The
     * work is done by the copy constructor above.
     */
    @Override
    public GrainedFinishOnWrongMetalResult copy() {
        return new GrainedFinishOnWrongMetalResult(this);
    }   

    @Override
    public String getErrorMessage() {
        // The HTML default is built and stored only when the field is null or empty. After that,
        // every call returns the stored string.
        if(errorMessage == null || errorMessage.isEmpty()){
            errorMessage = "Grained Finish is not compatible with the sheet metal type you have chosen. If you would like to proceed with Grained Finish for your design, please change the sheet metal type to either aluminum or stainless steel. To learn more about Grained Finish  <a href=\"https://www.fabrikon.example/products/materials-components-finishes/bare-finish.php \">" + "Please Click Here</a>"; 
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated the same as null and replaced by WARNING.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Grained Finish On Metal";
    }   
    
    
}
