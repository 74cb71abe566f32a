/*
 * Reports "No main face" when a weld has no face; canValidateWeld returns true, so the validator
 * runs this check on every weld.
 */
package com.melrivel.things.welds.valdiators;

import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;

public class WeldMainFaceValidationHandler implements WeldValidationHandler {
	@Override
	public boolean canValidateWeld(Weld weld) {
		return true;
	}

	@Override
	public List<String> validateWeld(Weld weld) {
		List<String> errors = new ArrayList<>();
		if (!weld.getFace().isPresent()) {
			errors.add("No main face");
		}
		return errors;
	}
}
