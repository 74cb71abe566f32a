/*
 * Reports a design object that lies outside the design boundary. It extends BoundaryCheckerResult,
 * which is built from the root Thing2D of the design. The long help text is stored only when the
 * first error subject is a Thing2D. For any other subject, including null, errorMessage keeps its
 * null or empty value and is returned as is, so the check runs again on each call. A missing or
 * NONE severity becomes ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

public class OutsideBoundaryCheckerResult extends BoundaryCheckerResult{
        
    public OutsideBoundaryCheckerResult(Thing2D rootThing) {
        super(rootThing);
    }
    
    /**
     * Used by copy(); everything it keeps comes from the BoundaryCheckerResult copy constructor.
     */
    public OutsideBoundaryCheckerResult(OutsideBoundaryCheckerResult r) {
        super(r);
        
    }

    @Override
    public OutsideBoundaryCheckerResult copy() {
        return new OutsideBoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            Thing errorSubject = getFirstErrorSubject();

            // instanceof is false for null, so a missing subject leaves the message unset instead
            // of throwing.
            if (errorSubject instanceof Thing2D) {
                
                this.errorMessage = "An object currently sits outside the boundary of your design. Please use the Face Editor to adjust the placement of your objects to ensure they are positioned within the boundary.\n\nIf you cannot find the object that's outside of the boundary in the Face Editor, look in the Properties panel on the far right side of the screen. If the object's coordinates show very high values (such as Origin(X): 981.252 and Origin(Y): 371.757), it is off screen. Correct the coordinates if it is supposed to be in the design, or delete the object altogether.";
            }
        }

        return this.errorMessage;
    }
    
    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
       // A severity the checker set, other than NONE, is kept; only null or NONE is replaced.
       if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }

        return this.errorType;
    }
    
    @Override
    public String getDisplayName(){
        return "Outside Boundary";
    }
    
}
