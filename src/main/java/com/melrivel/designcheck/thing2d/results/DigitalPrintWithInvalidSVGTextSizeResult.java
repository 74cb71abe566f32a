/*
 * Marks SVG text whose size is invalid for digital printing, and defaults its type to ERROR when
 * that type is unset or NONE. It defines no message of its own, so getErrorMessage is inherited.
 * The three-argument constructor hands a caller's type, message and subject to the base class.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.things.thing2d.Thing2D;

public class DigitalPrintWithInvalidSVGTextSizeResult extends Thing2DDesignCheckResult {
		
	
	public DigitalPrintWithInvalidSVGTextSizeResult() {
		super();
	}

	public DigitalPrintWithInvalidSVGTextSizeResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
		super(errorType, errorMessage, errorSubject);
	}

	public DigitalPrintWithInvalidSVGTextSizeResult(DigitalPrintWithInvalidSVGTextSizeResult source) {
		super(source);
	}

	@Override
	public DigitalPrintWithInvalidSVGTextSizeResult copy() {
		return new DigitalPrintWithInvalidSVGTextSizeResult(this);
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
		return "Invalid Digital Print Text Size";
	}

}
