/*
 * Reports "No other part" when a weld has no other part; canValidateWeld returns true, so the
 * validator runs this check on every weld.
 */
package com.melrivel.things.welds.valdiators;

import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;

public class WeldOtherPartValidationHandler implements WeldValidationHandler {
	@Override
	public boolean canValidateWeld(Weld weld) {
		return true;
	}

	@Override
	public List<String> validateWeld(Weld Weld) {
		List<String> errors = new ArrayList<>();
		if (!Weld.getOtherPart().isPresent()) {
			errors.add("No other part");
		}
		return errors;
	}
}
