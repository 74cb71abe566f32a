/*
 * Reports an SVG gradient in a graphic chosen for silkscreening. Unlike the sibling warnings, its
 * default severity is ERROR. Type, message and subject can come in through the three-argument
 * constructor.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenWithSVGGradientResult extends Thing2DDesignCheckResult {
	
	public SilkscreenWithSVGGradientResult() {
		 
	}

	public SilkscreenWithSVGGradientResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
		super(errorType, errorMessage, errorSubject);
	}
	
	public SilkscreenWithSVGGradientResult(SilkscreenWithSVGGradientResult errorToCopy) {
		super(errorToCopy);
	}

	@Override
	public String getErrorMessage() {
		// The default text is returned but not stored, so the field stays null or empty and the
		// fallback is rebuilt on each call. A copy therefore also falls back to it.
		if (errorMessage == null || errorMessage.isEmpty()) {
			return "<b>Your graphic contains gradients, which are best suited for our direct digital printing, rather than silkscreening.<br /><br />"
					+"Note: Our graphics team will need to reach out to you about your design before it is manufactured if you choose to remain with silkscreening.";
		} 
		return errorMessage;
	}
	
	@Override
	public SilkscreenWithSVGGradientResult copy() {
		return new SilkscreenWithSVGGradientResult(this);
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
		return "Silkscreen Gradient";
	}
	
	
}
