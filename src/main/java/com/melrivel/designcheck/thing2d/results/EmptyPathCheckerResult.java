/*
 * Works the same way as the empty-area result, but for an empty path. The message names the first
 * subject's runtime class, the type defaults to ERROR, and each value is set once and cached.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;

public class EmptyPathCheckerResult extends Thing2DDesignCheckResult {

	
	public EmptyPathCheckerResult() {
		super();
	}

	public EmptyPathCheckerResult(EmptyPathCheckerResult source){
		super(source);
	}

	@Override
	public EmptyPathCheckerResult copy(){
		return new EmptyPathCheckerResult(this);
	}
	

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// For a Circle subject this reads "The path of the Circle is empty!". The first
			// subject must be non-null for getClass to succeed.
			errorMessage = "The path of the " + this.getFirstErrorSubject().getClass().getSimpleName() + " is empty!";
		}

		return errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return errorType;
	}

	@Override
	public String getDisplayName() {
		return "Empty Path";
	}

}
