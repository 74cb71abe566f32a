/*
 * Turns a Sweep into a map keyed "Sweep" for YAML export. When exportSummaryPD returns true, only
 * exportExists adds further entries. Otherwise the common fields, rotation, cross-section and path
 * are added, followed by attach points and connections, all in that order.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.space.Value;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SweepExporter extends SolidExporter {

	@Override
	public boolean canExport(final Object obj) {
		if (obj instanceof Sweep) {
			return obj instanceof Sweep;
		}
		return false;
	}

	@Override
	public Map<String, ? extends Object> export(final Object objectToExport) {

		// A LinkedHashMap keeps keys in the order the helpers add them.
		final Map<String, Object> attributeMap = new LinkedHashMap<>();
		final Sweep sweep = (Sweep) objectToExport;

		if (!exportSummaryPD(sweep, attributeMap)) {

			exportHelper(sweep, attributeMap);

			exportRotation(sweep, attributeMap);
			exportArea(sweep, attributeMap);
			exportPath(sweep, attributeMap);
			// Called after the path, so attach points and connections come last.
			exportSolidHelperLast(sweep, attributeMap);

		} else {
			exportExists(sweep, attributeMap);
		}

		final Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put("Sweep", attributeMap);
		return topLevel;
	}

	/** export a path if it exists */
	private static void exportPath(final Sweep sweep, final Map<String, Object> attributeMap) {
		final PathObject path = sweep.getPath();
		if (null != path) {
			// The IYamlMapCreator from Guicer picks the exporter for the path's own type. A null
			// path leaves "SweepPath" out.
			attributeMap.put("SweepPath", Guicer.make(IYamlMapCreator.class).createYamlMap(path));
		}
	}

	/** export area if it exists */
	private static void exportArea(final Sweep sweep, final Map<String, Object> attributeMap) {
		final PathObject area = sweep.getArea();
		if (null != area) {
			attributeMap.put("CrossSection", Guicer.make(IYamlMapCreator.class).createYamlMap(area));
		}
	}

	/** export rotation if it exists */
	private static void exportRotation(final Sweep sweep, final Map<String, Object> attributeMap) {
		final Value rotation = sweep.getSweepRotation();
		if (null != rotation) {
			// A null rotation leaves "Rotation" out of the map.
			attributeMap.put("Rotation", rotation.exportPD());
		}
	}

}
