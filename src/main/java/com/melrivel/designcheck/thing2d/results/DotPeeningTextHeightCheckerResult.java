/*
 * Reports a dot peening object whose text height is outside the allowed range, quoting the height
 * read from the first error subject. The text is built on the first call and cached, and a null or
 * NONE type becomes WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;

public class DotPeeningTextHeightCheckerResult extends Thing2DDesignCheckResult {

	public DotPeeningTextHeightCheckerResult() {
		super();
	}
	
	public DotPeeningTextHeightCheckerResult(DotPeeningTextHeightCheckerResult source){
		super(source);
	}
	
	@Override
	public DotPeeningTextHeightCheckerResult copy(){
		return new DotPeeningTextHeightCheckerResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {

			// A set with more than one subject is logged, and then only the first subject is
			// reported.
			if (1 < this.getErrorSubjects().size()) {
				Logger.getInstance().addEntry("silly", "This type of result should have a DotPeening object in it.");
			}
			Thing errorSubject = getFirstErrorSubject();

			// ErrorSubject should be a Dot Peening object
			if (errorSubject instanceof DotPeeningThing2D) {

				DotPeeningThing2D dp = (DotPeeningThing2D) errorSubject;
				
				// The height is joined using Java's default string conversion, so no rounding or
				// unit is applied here.
				errorMessage = "The height \" " + dp.getTextHeight() + "\" for this dot peening is outside the acceptable range";

			}
		}

		return errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}

	@Override
	public String getDisplayName() {
		return "Dot Peening Text Height";
	}

}
