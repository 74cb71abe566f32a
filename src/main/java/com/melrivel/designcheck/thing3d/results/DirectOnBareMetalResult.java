/*
 * Design-check result reporting that digital printing was chosen on a bare-metal finish. It is an
 * error by default and supplies its own message text when none was given.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class DirectOnBareMetalResult extends Thing3DDesignCheckResult {

    public DirectOnBareMetalResult() {
    }

    /**
     * Sets an explicit type, message and subject. A null or empty message, or a null or NONE type,
     * is still replaced later by the defaults in the getters below.
     */
    public DirectOnBareMetalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
     public DirectOnBareMetalResult(DirectOnBareMetalResult directOnBareMetalResult) {
        super(directOnBareMetalResult);
    }
     
    @Override
    public DirectOnBareMetalResult copy() {
        return new DirectOnBareMetalResult(this);
    }   

    @Override
    public String getErrorMessage() {
        // The default text is written into the field, so later calls return that stored string.
        if(errorMessage == null || errorMessage.isEmpty()){
            errorMessage = "The digital printer will not print on bare metal. Please choose a powdercoat finish if you wish to include printing in your design.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset, so this result never reports NONE; it becomes ERROR instead.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Digital Print on Bare Metal";
    }
}
