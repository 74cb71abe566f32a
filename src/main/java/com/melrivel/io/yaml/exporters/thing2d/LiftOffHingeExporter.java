/*
 * Serializes a LiftOffHinge into an attribute map under the key "LiftOffHinge", running the
 * inherited footprint steps in a fixed order into one insertion-ordered map.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.hinges.LiftOffHinge;
import com.melrivel.things.solids.Hinge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiftOffHingeExporter extends FootprintExporter {

	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof LiftOffHinge;
	}

	@Override
	public Map<String, ? extends Object> export(Object exportable) {
		// Only the Hinge view is needed, since each export step below is passed the hinge as a
		// Hinge.
		Hinge hinge = (Hinge)exportable;
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		exportHelper(hinge, attributeMap);
		exportBounds(hinge, attributeMap);
		exportAssembly(hinge, attributeMap);
		exportIsHardware(hinge, attributeMap);
		exportAttachment2D(hinge, attributeMap);
		exportFlatsPD(hinge, attributeMap);
		Map<String, Map<String, Object> > topLevel = new HashMap<>();
		topLevel.put("LiftOffHinge", attributeMap);
		return topLevel;		
	}

}
