/*
 * Reports a shape whose area is empty, naming the runtime class of the first error subject in the
 * message. The type defaults to ERROR, and both values are stored on first request.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;

public class EmptyAreaCheckerResult extends Thing2DDesignCheckResult {

	
	public EmptyAreaCheckerResult() {
		super();
	}

	public EmptyAreaCheckerResult(EmptyAreaCheckerResult source){
		super(source);
	}

	@Override
	public EmptyAreaCheckerResult copy(){
		return new EmptyAreaCheckerResult(this);
	}
	

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// getSimpleName gives the bare class name, so a Circle subject yields "The area of the
			// Circle is empty!". A null first subject would throw NullPointerException on
			// getClass.
			errorMessage = "The area of the " + this.getFirstErrorSubject().getClass().getSimpleName() + " is empty!";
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
		return "Empty Area";
	}

}
