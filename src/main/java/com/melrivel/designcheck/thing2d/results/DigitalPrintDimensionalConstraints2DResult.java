/*
 * Flags a part whose dimensions exceed the limits for direct color printing. Unlike the
 * warning-level results nearby, an unset or NONE type becomes ERROR here. The default message is
 * an HTML document wrapped in html tags that lists the width, height and depth limits. A
 * three-argument constructor lets a checker pass the type, message and subject straight to the
 * base class.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.things.thing2d.Thing2D;

public class DigitalPrintDimensionalConstraints2DResult extends Thing2DDesignCheckResult {

	public DigitalPrintDimensionalConstraints2DResult() {
	}

	public DigitalPrintDimensionalConstraints2DResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
		super(errorType, errorMessage, errorSubject);
	}
	
	public DigitalPrintDimensionalConstraints2DResult(DigitalPrintDimensionalConstraints2DResult source){
		super(source);
	}
	
	@Override
	public DigitalPrintDimensionalConstraints2DResult copy(){
		return new DigitalPrintDimensionalConstraints2DResult(this);
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
			if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
				errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
			}
			return errorType;
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// The 46", 24" and 46" limits are literal text and are not read from any setting or
			// from the part.
			errorMessage = "<html>Dimensional Constraint: The dimensions of part violate the direct color printing constraints: <br>Direct Color Printing dimension constraints: <br>Max Width: 46\"<br>Max Height: 24\"<br>Max Depth: 46\" <br></html>";
		}
		return errorMessage;
	}

	@Override
	public String getDisplayName() {
		return "Digital Print Dimensional Contriants";
	}

}
