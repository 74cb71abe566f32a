/*
 * Reports "No parent assembly" when a weld's getAssembly() is empty; canValidateWeld returns true,
 * so the validator applies this check to every weld it collects from an assembly.
 */
package com.melrivel.things.welds.valdiators;

import com.melrivel.things.Assembly;
import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class WeldParentAssemblyValidationHandler implements WeldValidationHandler {
	@Override
	public boolean canValidateWeld(Weld weld) {
		return true;
	}

	@Override
	public List<String> validateWeld(Weld Weld) {
		List<String> errors = new ArrayList<>();
		Optional<Assembly> assembly = Weld.getAssembly();
		if (!assembly.isPresent()) {
			errors.add("No parent assembly");
		}
		return errors;
	}
}
