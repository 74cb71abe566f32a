/*
 * Reports a path that is null, with the severity ERROR unless the checker set another one. The
 * message names the simple class of the first error subject, for example "The PathObject is null!"
 * for a PathObject subject.
 */
package com.melrivel.designcheck.thing2d.results;

public class NullPathCheckerResult extends Thing2DDesignCheckResult {
    
    public NullPathCheckerResult(){
        
    }
    
    public NullPathCheckerResult(NullPathCheckerResult r){
        super(r);
    }
    
    @Override
    public NullPathCheckerResult copy() {
        return new NullPathCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            // The first error subject must be non-null here; a null subject throws a
            // NullPointerException on getClass() before any text is stored.
            this.errorMessage = "The " + getFirstErrorSubject().getClass().getSimpleName() + " is null!";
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
        return "Null Path";
    }
}
