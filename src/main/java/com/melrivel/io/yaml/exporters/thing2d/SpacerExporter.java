/*
 * Serializes a Spacer into an attribute map under the key "Spacer". Beyond the shared helper
 * fields, the solid shape, both thread ends, the finish and the connection type are written only
 * when exportSummaryPD returns false. The 2D attachment is written in every case. Each thread end
 * becomes a nested map holding the thread name and the fastener length.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.thing3d.CadSolidThingExporter;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.thing2d.fasteners.FastenerThreadWithLength;
import com.melrivel.things.thing2d.fasteners.Spacer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpacerExporter extends FootprintExporter {
	
	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof Spacer;
	}

	@Override
	public Map<String, ? extends Object> export(Object exportable) {
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		Spacer spacer = (Spacer)exportable;
		exportHelper(spacer, attributeMap);
		if (!exportSummaryPD(spacer, attributeMap)) {
			CadSolidThing shape = spacer.getCadSolidThing();
			if (null != shape) {
				CadSolidThingExporter exporter = Guicer.make(CadSolidThingExporter.class);
				Map<String, ? extends Object> shapeMap = exporter.export(shape);
				// Shape attributes are merged flat into the spacer's map, so a shape key equal to
				// a helper key replaces it.
				attributeMap.putAll(shapeMap);
			}
			exportBottomThread(spacer, attributeMap);
			exportTopThread(spacer, attributeMap);
			exportFinish(spacer, attributeMap);
			exportFastenerConnectionType(spacer, attributeMap);
		}
		exportAttachment2D(spacer, attributeMap);
		Map<String, Map<String, Object> > topLevel = new HashMap<>();
		topLevel.put("Spacer", attributeMap);
		return topLevel;		
	}

	private void exportBottomThread(Spacer spacer,
			Map<String, Object> attributeMap) {
		FastenerThreadWithLength bottomThread = spacer
			.getBottomFastenerThreadWithLength();
		// A plain HashMap is used here, so the order of "thread" and "length" within the nested
		// map is not fixed.
		Map<String, Object> topLevel = new HashMap<>();
		topLevel.put("thread", bottomThread.getFastenerThread().getThreadName());
		topLevel.put("length",bottomThread.getFastenerLength());
		attributeMap.put("bottomThread",topLevel);
	}
	
	private void exportTopThread(Spacer spacer,
			Map<String, Object> attributeMap) {
		// Reads the top thread, so "topThread" holds the spacer's own top thread and length.
		FastenerThreadWithLength topThread = spacer
			.getTopFastenerThreadWithLength();
		Map<String, Object> topLevel = new HashMap<>();
		topLevel.put("thread", topThread.getFastenerThread().getThreadName());
		topLevel.put("length",topThread.getFastenerLength());
		attributeMap.put("topThread",topLevel);
	}
	
	private void exportFinish(Spacer spacer,
			Map<String, Object> attributeMap) {
		// The finish and the connection type are stored as their toString text rather than as
		// objects, so the YAML holds plain strings.
		attributeMap.put("finish", spacer.getFinish().toString());
	}

	private void exportFastenerConnectionType(Spacer spacer,
			Map<String, Object> attributeMap) {
		attributeMap.put("fastenerConnectionType", 
				spacer.getFastenerConnectionType().toString());
	}

}
