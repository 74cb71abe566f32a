/*
 * Checks welds that implement IsIntervalWeld: canValidateWeld accepts only those, and validateWeld
 * either reports a missing interval or returns the interval's own validation errors.
 */
package com.melrivel.things.welds.valdiators;

import com.melrivel.things.welds.Interval;
import com.melrivel.things.welds.IsIntervalWeld;
import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class WeldIntervalValidationHandler implements WeldValidationHandler {
	@Override
	public boolean canValidateWeld(Weld weld) {
		return weld instanceof IsIntervalWeld;
	}

	@Override
	public List<String> validateWeld(Weld weld) {
		List<String> errors = new ArrayList<>();
		// The cast relies on canValidateWeld having returned true first; any other weld would
		// throw ClassCastException here.
		IsIntervalWeld intervalWeld = (IsIntervalWeld) weld;
		Optional<Interval> interval = intervalWeld.getInterval();
		if (!interval.isPresent()) {
			errors.add("No interval present");
		}
		else {
			errors.addAll(interval.get().getValidationErrors());
		}
		return errors;
	}
}
