package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Value;
import com.melrivel.things.ScrewMate;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exports a ScrewMate as a single-entry map keyed "Screw" whose value holds the screw's
 * attributes.
 */
public class ScrewMateExporter extends PartExporter {

	@Override
	public boolean canExport(final Object obj) {
		return obj instanceof ScrewMate;
	}

	@Override
	public Map<String, ? extends Object> export(final Object objectToExport) {

		// LinkedHashMap keeps keys in insertion order, so the step order below fixes the key order
		// of the output.
		final Map<String, Object> attributeMap = new LinkedHashMap<>();

		final ScrewMate screwMate = (ScrewMate) objectToExport;
		// The common helper runs before the summary check, so its keys are written whether or not
		// a summary is exported.
		exportHelper(screwMate, attributeMap);
		// When exportSummaryPD returns true, none of the detailed screw attributes are written;
		// only the helper keys and whatever the summary added remain.
		if (!exportSummaryPD(screwMate, attributeMap)) {
			exportLength(screwMate, attributeMap);
			exportHeadHeight(screwMate, attributeMap);
			exportHeadDiameter(screwMate, attributeMap);
			exportCutoutDiameter(screwMate, attributeMap);
			exportMinDistance(screwMate, attributeMap);
			exportHeadStyle(screwMate, attributeMap);
			exportThread(screwMate, attributeMap);
			exportMinThickness(screwMate, attributeMap);
			exportFinish(screwMate, attributeMap);
			exportSelfTapping(screwMate, attributeMap);
			exportDriveStyle(screwMate, attributeMap);
		}

		final Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put("Screw", attributeMap);

		return topLevel;
	}

	// export the drive style of the screw
	private static void exportDriveStyle(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		attributeMap.put("drive style", screwMate.getDriveStyle());
	}

	// if the screw is self tapping, export it!
	private static void exportSelfTapping(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		final boolean selfTapping = screwMate.isSelfTapping();
		// A false value is left out, so a missing "selfTapping" key stands for false.
		if (selfTapping) {
			attributeMap.put("selfTapping", selfTapping);
		}
	}

	// export the finish of the screw
	private static void exportFinish(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		// getFinish() must not return null here, or toString() throws.
		attributeMap.put("finish", screwMate.getFinish().toString());
	}

	// if the screw has minimum thickness, export!
	private static void exportMinThickness(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		final Value minThickness = screwMate.getMinThickness();
		// Only values that pass Value.validate are written; any other value leaves the key out
		// entirely.
		if (Value.validate(minThickness)) {
			attributeMap.put("min thickness", minThickness.exportPD());
		}
	}

	// export the thread of the screw
	private static void exportThread(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		attributeMap.put("thread", screwMate.getThread());
	}

	// export the head style: flat if countersunk, pan otherwise
	private static void exportHeadStyle(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		// Only two head styles are written; any screw that is not countersunk becomes "pan".
		attributeMap.put("head style", screwMate.isCountersunk() ? "flat" : "pan");
	}

	// if the screw has a minimum distance, export!
	private static void exportMinDistance(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		final Value minDist = screwMate.getMinDist();
		if (Value.validate(minDist)) {
			attributeMap.put("min distance", minDist.exportPD());
		}
	}

	// if the screw has a diamater for cutouts, export!
	private static void exportCutoutDiameter(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		final Value cutoutDiam = screwMate.getCutoutDiam();
		if (Value.validate(cutoutDiam)) {
			attributeMap.put("cutout diameter", cutoutDiam.exportPD());
		}
	}

	// if the screw has a head diameter, export!
	private static void exportHeadDiameter(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		final Value headDiam = screwMate.getHeadDiam();
		if (Value.validate(headDiam)) {
			attributeMap.put("head diameter", headDiam.exportPD());
		}
	}

	// if the screw has a head height, export!
	private static void exportHeadHeight(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		final Value headHeight = screwMate.getHeadHeight();
		if (Value.validate(headHeight)) {
			attributeMap.put("head height", headHeight.exportPD());
		}
	}

	// if the screw has a length, export!
	private static void exportLength(final ScrewMate screwMate, final Map<String, Object> attributeMap) {
		final Value length = screwMate.getLength();
		if (Value.validate(length)) {
			// The screw length is written under the key "height", not "length".
			attributeMap.put("height", length.exportPD());
		}
	}
}
