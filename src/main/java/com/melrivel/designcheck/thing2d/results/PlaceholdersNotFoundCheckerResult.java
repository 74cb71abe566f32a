/*
 * Warns that a placeholder part was not found in the library. The message is cached once a subject
 * exists and states the subject's class and part number. Severity falls back to WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.Thing;

public class PlaceholdersNotFoundCheckerResult extends Thing2DDesignCheckResult {
    
    public PlaceholdersNotFoundCheckerResult(){
        
    }
    
    public PlaceholdersNotFoundCheckerResult(PlaceholdersNotFoundCheckerResult r){
        super(r);
    }
    
    @Override
    public PlaceholdersNotFoundCheckerResult copy() {
        return new PlaceholdersNotFoundCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {

            Thing errorSubject = getFirstErrorSubject();

            // Unlike most of the other results, a null subject is allowed here: no text is built,
            // and the stored null or empty value is returned.
            if (null != errorSubject) {

                // The simple class name and part number are joined with spaces, for example
                // "Placeholder Screw 123 was not found..." for a Screw subject with part number
                // 123.
                this.errorMessage = "Placeholder " + errorSubject.getClass().getSimpleName()
                        + " " + errorSubject.getPartnumber() + " was not found in your library! Either your library needs to be updated or "
                        + "this part does not exist. You can display the error and replace it with a library item or fastener if you wish.";
            }
        }
        
        return this.errorMessage;
        
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;

        }

        return this.errorType;
    }

    @Override
    public String getDisplayName(){
        return "Placeholders";
    }
    
}
