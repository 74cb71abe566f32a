/*
 * Reports a dot peening object whose font is not one of the accepted fonts, quoting the font name
 * taken from the first error subject. The message is built once and cached in the inherited field,
 * and the type defaults to WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;

public class DotPeeningFontCheckResult extends Thing2DDesignCheckResult {
	
	public DotPeeningFontCheckResult() {
		super();
	}

	public DotPeeningFontCheckResult(DotPeeningFontCheckResult source){
		super(source);
	}

	@Override
	public DotPeeningFontCheckResult copy(){
		return new DotPeeningFontCheckResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {

			// Extra subjects are only logged; the first one is the one described.
			if (1 < this.getErrorSubjects().size()) {
				Logger.getInstance().addEntry("silly", "This type of result should have a DotPeening object in it.");
			}
			Thing errorSubject = getFirstErrorSubject();

			// ErrorSubject should be a Dot Peening object
			if (errorSubject instanceof DotPeeningThing2D) {

				DotPeeningThing2D dp = (DotPeeningThing2D) errorSubject;
				// There is a space after the opening quote, so a font named Standard prints as The
				// font " Standard" for this dot peening.
				errorMessage = "The font \" " + dp.getFont() + "\" for this dot peening is not one of the valid fonts";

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
		return "Dot Peening Font";
	}

}
