/*
 * Builds the WeldValidator that WeldValidator.validateWeldsIn uses, loaded with the five weld
 * checks.
 */
package com.melrivel.things.welds.valdiators;

public class WeldValidatorFactory {
	/**
	 * Create a validator configured for all welds
	 *
	 * @return the weld validator
	 */
	public static WeldValidator createFullWeldValidator() {
		final WeldValidator validator = new WeldValidator();
		// Handlers run in the order they are added, so a weld's error messages come out in this
		// order.
		validator.addValidationHandler(new WeldParentAssemblyValidationHandler());
		validator.addValidationHandler(new WeldMainPartValidationHandler());
		validator.addValidationHandler(new WeldOtherPartValidationHandler());
		validator.addValidationHandler(new WeldMainFaceValidationHandler());
		validator.addValidationHandler(new WeldIntervalValidationHandler());
		return validator;
	}
}
