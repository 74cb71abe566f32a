/*
 * Reports a pocket that cannot be placed because faces above its outline get in the way of
 * milling. Severity defaults to ERROR. Apart from the copy paths, this class is the only one here
 * with a constructor that takes the severity, message and subject directly.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class PocketPlanarConstraint2DResult extends Thing2DDesignCheckResult {
    
    public PocketPlanarConstraint2DResult(){
        
    }
    
    /**
     * Passes severity, message and subject to the superclass. The getters below fill in defaults
     * only when the stored message is null or empty or the type is null or NONE.
     */
    public PocketPlanarConstraint2DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, java.lang.String errorMessage, com.melrivel.things.thing2d.Thing2D errorSubject){
        super(errorType,errorMessage,errorSubject);
    }
    
    public PocketPlanarConstraint2DResult(PocketPlanarConstraint2DResult r){
        super(r);
    }
    @Override
    public PocketPlanarConstraint2DResult copy() {
        return new PocketPlanarConstraint2DResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            // Uses the subject's name, not its class, for example "The pocket P1 can't be
            // placed..." for a pocket named P1. A null subject throws a NullPointerException here.
            this.errorMessage = "The pocket " + getFirstErrorSubject().getName() +" can't be placed. There are faces that lie above the outside of this face that interfere with the milling process.";
        }

        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }

        return this.errorType;
    }
    @Override
    public String getDisplayName(){
        return"Pocket Planar Contraint";
    }
}
