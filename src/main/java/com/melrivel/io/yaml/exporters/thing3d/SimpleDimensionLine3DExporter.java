package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Point3D;
import com.melrivel.things.annotation.SimpleDimensionLine3D;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exports a SimpleDimensionLine3D as a single-entry map keyed "SimpleDimensionLine3D".
 */
public class SimpleDimensionLine3DExporter extends Annotation3DExporter {
	@Override
	public boolean canExport(final Object obj) {
		return obj instanceof SimpleDimensionLine3D;
	}

	@Override
	public Map<String, ? extends Object> export(final Object objectToExport) {

		final Map<String, Object> attributeMap = new LinkedHashMap<>();

		final SimpleDimensionLine3D dimensionLine = (SimpleDimensionLine3D) objectToExport;

		// The general helper runs first, then the annotation helper, then the endpoints, so keys
		// come out in that order.
		exportHelper(dimensionLine, attributeMap);
		exportAnnotationHelper(dimensionLine, attributeMap);
		exportFirstPt(dimensionLine, attributeMap);
		exportSecondPt(dimensionLine, attributeMap);
		exportShowComponents(dimensionLine, attributeMap);
		// Attach points and connections are written last, after the line's own fields.
		exportAttachPtsPD(dimensionLine, attributeMap);
		exportConnectionsPD(dimensionLine, attributeMap);

		final Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put("SimpleDimensionLine3D", attributeMap);

		return topLevel;
	}

	// export whether or not the components are shown
	private static void exportShowComponents(final SimpleDimensionLine3D dimensionLine, final Map<String, Object> attributeMap) {
		attributeMap.put("showComponents", dimensionLine.isShowComponents());
	}

	// export the first point of the dimension line - either a snapID if it has one, or a point otherwise
	private static void exportFirstPt(final SimpleDimensionLine3D dimensionLine, final Map<String, Object> attributeMap) {

		final String firstSnapID = dimensionLine.getFirstSnapID();
		final Point3D firstPoint = dimensionLine.getFirstPoint();
		// A snap ID takes precedence: when it is present the raw point is not written, so exactly
		// one of "firstSnapID" and "firstPoint" appears.
		if (null != firstSnapID) {
			attributeMap.put("firstSnapID", firstSnapID);
		} else {
			// With no snap ID, getFirstPoint() must not return null, or getArray() throws.
			attributeMap.put("firstPoint", firstPoint.getArray());
		}
	}

	// export the second point of the dimension line - either a snapID if it has one, or a point otherwise
	private static void exportSecondPt(final SimpleDimensionLine3D dimensionLine, final Map<String, Object> attributeMap) {

		final String secondSnapID = dimensionLine.getSecondSnapID();
		final Point3D secondPoint = dimensionLine.getSecondPoint();
		// As for the first point, exactly one of "secondSnapID" and "secondPoint" is written.
		if (null != secondSnapID) {
			attributeMap.put("secondSnapID", secondSnapID);
		} else {
			attributeMap.put("secondPoint", secondPoint.getArray());
		}
	}

}
