/*
 * Reports a dot peening window larger than the allowed maximum. It sets a fixed message once the
 * first subject is confirmed to be a dot peening object. The message is cached and the type
 * defaults to WARNING, as in the sibling result classes.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;

public class DotPeeningWindowSizeCheckerResult extends Thing2DDesignCheckResult {

	public DotPeeningWindowSizeCheckerResult() {
		super();
	}
	
	public DotPeeningWindowSizeCheckerResult(DotPeeningWindowSizeCheckerResult source){
		super(source);
	}
	
	@Override
	public DotPeeningWindowSizeCheckerResult copy(){
		return new DotPeeningWindowSizeCheckerResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {

			if (1 < this.getErrorSubjects().size()) {
				Logger.getInstance().addEntry("silly", "This type of result should have a DotPeening object in it.");
			}
			// Unlike its siblings, this reads the set's iterator directly, so an empty subject set
			// throws NoSuchElementException. With several subjects, which one counts as first
			// depends on the set's iteration order.
			Thing errorSubject = getErrorSubjects().iterator().next();

			// ErrorSubject should be a Dot Peening object
			if (errorSubject instanceof DotPeeningThing2D) {

				DotPeeningThing2D dp = (DotPeeningThing2D) errorSubject;
				
				// The text names no size; none of the subject's values are read into it.
				errorMessage = "The window size for this dot peening is bigger than the maximum window size";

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
		return "Dot Peening Window Size";
	}

}
