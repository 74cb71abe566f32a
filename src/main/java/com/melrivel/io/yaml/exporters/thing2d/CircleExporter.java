/*
 * Exports a Circle under "Circle" as an ordered map. The radius comes first, then the common path
 * attributes, then optional countersink, tapped-hole and drilled-hole data, each built by that
 * object's own exportPD.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Countersink;
import com.melrivel.space.DrilledHole;
import com.melrivel.space.TappedHole;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CircleExporter extends PathObjectExporter {

	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof Circle;
	}

	@Override
	public Map<String, ? extends Object> export(Object exportable) {
		final Map<String, Object> attributeMap = new LinkedHashMap<>();
		Circle c = (Circle)exportable;
		exportRadius(c, attributeMap);
		exportHelper(c, attributeMap);
		// The hole features follow in the fixed order countersink, tappedHole, drilledHole.
		exportCountersink(c, attributeMap);
		exportTappedHole(c, attributeMap);
		exportDrilledHole(c, attributeMap);

		final Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put("Circle", attributeMap);
		return topLevel;
	}

	private static void exportTappedHole(Circle c, Map<String, Object> attributeMap) {
		TappedHole tappedHole = c.getTappedHole();
		// Each hole feature is written only when present, so a circle with none of them has no
		// countersink, tappedHole or drilledHole key.
		if (tappedHole != null) {
			attributeMap.put("tappedHole", tappedHole.exportPD());
		}
	}

	private static void exportCountersink(Circle c, Map<String, Object> attributeMap) {
		Countersink countersink = c.getCountersink();
		if (countersink != null) {
			attributeMap.put("countersink", countersink.exportPD());
		}
	}

	private static void exportDrilledHole(Circle c, Map<String, Object> attributeMap) {
		DrilledHole dh = c.getDrilledHole();
		if (dh != null) {
			attributeMap.put("drilledHole", dh.exportPD());
		}
	}

	private static void exportRadius(Circle c, Map<String, Object> attributeMap) {
		Value radius = c.getRadius();
		// A null radius leaves the key out.
		if (null != radius) {
			attributeMap.put("radius", radius.exportPD());
		}
	}

}
