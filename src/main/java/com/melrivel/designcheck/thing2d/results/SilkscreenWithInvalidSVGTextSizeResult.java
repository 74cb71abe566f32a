/*
 * Flags silkscreen text in an SVG whose size is invalid, as a WARNING under the display name shown
 * to users. Type, message and subject can be passed to a constructor. This class supplies no
 * default message, so the message is whatever the caller or the parent gives.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenWithInvalidSVGTextSizeResult extends Thing2DDesignCheckResult {
	
	public SilkscreenWithInvalidSVGTextSizeResult() {
		
	}

	public SilkscreenWithInvalidSVGTextSizeResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
		super(errorType, errorMessage, errorSubject);
	}
	
	public SilkscreenWithInvalidSVGTextSizeResult(SilkscreenWithInvalidSVGTextSizeResult errorToCopy) {
		super(errorToCopy);
	}
	
	@Override
	public SilkscreenWithInvalidSVGTextSizeResult copy() {
		return new SilkscreenWithInvalidSVGTextSizeResult(this);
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
		return "Invalid Silkscreen Text Size";
	}
	
}
