/*
 * Implementers get a help text that StringResLoader looks up from the object itself plus optional
 * extras. When no text is found, the miss is logged and a fixed fallback is returned.
 */
package com.melrivel.res;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public interface HasHelp {

	/**
	 * This passes this as the extra argument, so the lookup receives the array [this, this].
	 */
	public default String getHelpText() {
		return getHelpText(this);
	}

	public default String getHelpText(Object... objs) {

		List<Object> extrasList = new ArrayList<Object>();
		extrasList.add(this);
		extrasList.addAll(Arrays.asList(objs));

		Optional<String> oModeHelpText = StringResLoader.INSTANCE.getHelpMessage(extrasList.toArray());

		if (oModeHelpText.isPresent()) {
			return oModeHelpText.get();
		} else {
			Logger.getInstance().addEntry("silly","No help information found for " + this.getClass().getSimpleName());
			return "No Help Available";
		}

	}

}
