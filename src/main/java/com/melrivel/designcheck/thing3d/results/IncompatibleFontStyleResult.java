/*
 * Error result for a font style the chosen font family does not offer. A default message and ERROR
 * severity are stored on the first read when none was set.
 */
package com.melrivel.designcheck.thing3d.results;

public class IncompatibleFontStyleResult extends Thing3DDesignCheckResult{

    @Override
    public String getErrorMessage() {
        if(errorMessage == null || errorMessage.isEmpty()){
            errorMessage = "The font style you have selected is incompatible with your font family. Please select a different font style, or choose a different font family for which this style is compatible.";
        }
        return errorMessage;
    }

    /**
     * Only no-argument and copy constructors exist, so the message and type start as the base
     * class sets them.
     */
    public IncompatibleFontStyleResult(){
        super();
    }
    
    public IncompatibleFontStyleResult(IncompatibleFontStyleResult incompatibleFontStyleResult){
        super(incompatibleFontStyleResult);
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
    public IncompatibleFontStyleResult copy() {
        return new IncompatibleFontStyleResult(this);
    }

    @Override
    public String getDisplayName() {
        return "Incompatible Font Style";
    }
}
