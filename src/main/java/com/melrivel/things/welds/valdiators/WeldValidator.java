package com.melrivel.things.welds.valdiators;

import com.melrivel.things.Assembly;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WeldValidator {
	private final List<WeldValidationHandler> validationHandlers = new ArrayList<>();

	/**
	 * Returns the live list, so changes through it alter which handlers run.
	 */
	public List<WeldValidationHandler> getValidationHandlers() {
		return validationHandlers;
	}

	public void addValidationHandler(WeldValidationHandler validationHandler) {
		// Null handlers are dropped so the stream in validate(Weld) never calls through null.
		if (null != validationHandler)
			validationHandlers.add(validationHandler);
	}

	/**
	 * Validates the assembly.
	 *
	 * @param assembly
	 * @return map containing invalid welds in the specified assembly and a list of any strings describing any
	 *         validation errors
	 */
	private Map<Weld, List<String>> validate(Assembly assembly) {
		Map<Weld, List<String>> validationMap = new HashMap<>();
		final List<Weld> welds = WeldCollector.getExistingWeldsInThing3D(assembly);
		// Welds with no errors are left out, so an empty map means every weld passed.
		welds.stream().forEach(weld -> {
			final List<String> errors = validate(weld);
			if (!errors.isEmpty())
				validationMap.put(weld, errors);
		});
		return validationMap;
	}

	/**
	 * Validates the specified generic weld with every handler that can validate it.
	 *
	 * @param Weld - generic weld
	 * @return list containing any strings describing validation errors.
	 */
	private List<String> validate(Weld Weld) {
		// Errors keep the handler order, so the first message comes from the first applicable
		// handler that found a problem.
		return validationHandlers.stream()
				.filter(handler -> handler.canValidateWeld(Weld))
				.flatMap(handler -> handler.validateWeld(Weld).stream())
				.collect(Collectors.toList());
	}

	/**
	 * Returns a map of invalid welds found in assembly specified.
	 *
	 * @param assembly - an assembly that has welds
	 * @return map of invalid welds found in the specified assembly.
	 */
	public static Map<Weld, List<String>> validateWeldsIn(Assembly assembly) {
		// A fresh validator is built on each call, so changes to handlers made elsewhere never
		// reach this path.
		final WeldValidator validator = WeldValidatorFactory.createFullWeldValidator();
		return validator.validate(assembly);
	}

	/**
	 * Returns true if the assembly specified contains invalid welds.
	 *
	 * @param assembly
	 * @return true if any weld in the assembly is invalid
	 */
	public static boolean hasInvalidWelds(Assembly assembly) {
		return !validateWeldsIn(assembly).isEmpty();
	}
}
