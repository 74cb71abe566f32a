package com.melrivel.things.welds.valdiators;

import com.melrivel.things.welds.Weld;

import java.util.List;

/**
 * Callers must call validateWeld only on welds for which canValidateWeld returned true, since
 * handlers may cast without checking.
 */
public interface WeldValidationHandler {
	/**
	 * Return true if this validation handler can validate the specified Weld.
	 *
	 * @param Weld
	 * @return true if this validation handler can validate the specified Weld
	 */
	public boolean canValidateWeld(Weld Weld);

	/**
	 * Validates the specified Weld, returning a list of strings describing any validation errors as the return value.
	 *
	 * @param Weld
	 * @return the list of validation errors
	 */
	public List<String> validateWeld(Weld Weld);
}
