/*
 * Mapped unit for handle types whose labels and values are the same strings. The constructor
 * installs the shared static map itself, so all instances see one table. The display overrides
 * show values where the parent shows labels.
 */
package com.melrivel.formula.units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandleType extends MappedUnit {

	public static final Map<String, String> HandleTypes = new HashMap<>();

	static {
		HandleTypes.put("Regular","Regular");
		HandleTypes.put("Black Round","Black Round");
		HandleTypes.put("Black Oval","Black Oval");
	}

	public HandleType() {
		super("HandleType");
		AddDict(HandleTypes);
	}

	/**
	 * Returns the first handle-type key found inside the label. HashMap order is unspecified, so
	 * with overlapping keys the winner would not be fixed. No match gives "Unknown Handle type".
	 */
	public static String getShortName(String label) {
		for (String s : HandleTypes.keySet()) {
			if (label.contains(s)) {
				return s;
			}
		}
		return "Unknown Handle type";
	}

	@Override
	public List<String> getLabelsForDisplay() {
		List<String> labels = new ArrayList<>();
		for (String key : super.getLabelsForDisplay()) {
			labels.add(getVal(key));
		}
		return labels;
	}

	@Override
	public String getDisplayLabel(String label) {
		return this.getVal(label);
	}

	@Override
	public String getValForDisplayLabel(String label) {
		return label;
	}

	@Override
	public String getLabelForDisplayLabel(String label) {
		return getLabel(label);
	}

}
