/*
 * Warning result for a graphic color too close to its powdercoat color. There is no constructor
 * taking a type, message and subject, so these start as the base class leaves them and the getters
 * fill in the defaults.
 */
package com.melrivel.designcheck.thing3d.results;

public class GraphicColorContrast3DResult extends Thing3DDesignCheckResult{

    public GraphicColorContrast3DResult(){
        super();
    }
    
    public GraphicColorContrast3DResult(GraphicColorContrast3DResult graphicColorContrastResult){
        super(graphicColorContrastResult);
    }

    @Override
    public GraphicColorContrast3DResult copy() {
        return new GraphicColorContrast3DResult(this);
    }   

    @Override
    public String getErrorMessage() {
        // A null or empty message is replaced by the fixed default and stored for later calls.
        if(errorMessage == null || errorMessage.isEmpty()){
            errorMessage = "Please note, when using a graphic color on a similarly colored powdercoat, the graphic may not be as visible as you would expect.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated like null and becomes WARNING.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Graphic Contrast";
    }    

}
