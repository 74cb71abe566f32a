/*
 * Serializes a Sketch into an attribute map under the key "Sketch". It adds bounds, then flats
 * data only when exportSummaryPD returns false, then the 2D attachment, the sketch face and its
 * name when they are set, and finally the topological count.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.things.solids.machining.Sketch;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SketchExporter extends Thing2DExporter {

	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof Sketch;
	}

	@Override
	public Map<String, Map<String, Object>> export(Object exportable) {
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		Sketch sketch = (Sketch)exportable;
		// The common fields are written by a separately made Thing2DExporter instance, not through
		// this object.
		Thing2DExporter thing2DExporter = Guicer.make(Thing2DExporter.class);
		thing2DExporter.exportHelper(sketch, attributeMap);
		exportBounds(sketch, attributeMap);
		if (!exportSummaryPD(sketch, attributeMap)) {
			exportFlatsPD(sketch, attributeMap);
		}
		// The attachment writes its own entries straight into attributeMap, with the sketch passed
		// as context.
		if (null != sketch.getAttach2D())
			sketch.getAttach2D().exportPD(attributeMap,sketch);

		if (null != sketch.getSketchFace())
			exportShape(sketch.getSketchFace(), "sketchFace", attributeMap);

		if (null != sketch.getSketchFaceName())
			attributeMap.put("sketchFaceName", sketch.getSketchFaceName());

		attributeMap.put("topologicalCount", sketch.getTopologicalCount());
				
		Map<String, Map<String, Object> > topLevel = new HashMap<>();
		topLevel.put("Sketch", attributeMap);
		return topLevel;
	}

}
