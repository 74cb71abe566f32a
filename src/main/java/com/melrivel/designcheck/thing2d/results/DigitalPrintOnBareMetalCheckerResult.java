/*
 * Reports digital printing requested on a bare metal finish for a part that is not flat, as an
 * ERROR by default. The fixed message asks the user to accept a switch to silkscreening or to
 * reject the graphic; nothing in this class acts on that choice.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;

public class DigitalPrintOnBareMetalCheckerResult extends Thing2DDesignCheckResult {
	
	public DigitalPrintOnBareMetalCheckerResult(){
		super();
	}
	
	public DigitalPrintOnBareMetalCheckerResult(DigitalPrintOnBareMetalCheckerResult source) {
		super(source);
	}
	
	@Override
	public DigitalPrintOnBareMetalCheckerResult copy(){
		return new DigitalPrintOnBareMetalCheckerResult(this);
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// Built only when the field is null or empty, then kept for later calls.
			errorMessage = "Direct Digital Printing is currently available on bare metal finish only if the part you wish to print on is flat. Click Accept to allow the software to change your graphics choice to Silkscreening. Or, you may click Reject to remove your graphic.";
		}
		return errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName() {
		return "Digital Print On Bare Metal";
	}

}
