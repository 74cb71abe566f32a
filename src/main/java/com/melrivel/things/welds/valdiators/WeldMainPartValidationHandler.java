/*
 * Reports "No main part" when a weld has no part; canValidateWeld returns true, so the validator
 * runs this check on every weld.
 */
package com.melrivel.things.welds.valdiators;

import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;

public class WeldMainPartValidationHandler implements WeldValidationHandler {
	@Override
	public boolean canValidateWeld(Weld weld) {
		return true;
	}

	@Override
	public List<String> validateWeld(Weld Weld) {
		List<String> errors = new ArrayList<>();
		if (!Weld.getPart().isPresent()) {
			errors.add("No main part");
		}
		return errors;
	}
}
