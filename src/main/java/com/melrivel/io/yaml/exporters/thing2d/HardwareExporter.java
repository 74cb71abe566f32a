/*
 * Serializes a Hardware item into a nested attribute map for YAML output, wrapped under the single
 * key "CamLock". The shared footprint fields come first. Only when exportSummaryPD returns false
 * are the attached CadSolidThing's attributes (through a Guice-made CadSolidThingExporter) and the
 * material added. componentID and the flats data are written in every case.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.thing3d.CadSolidThingExporter;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.machining.Material;
import com.melrivel.things.thing2d.Hardware;
import com.melrivel.things.thing2d.fasteners.MaterialColor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HardwareExporter extends FootprintExporter {

	@Override
	public boolean canExport(Object exportable) {
		return exportable instanceof Hardware;
	}

	@Override
	public Map<String, ? extends Object> export(Object exportable) {
		// A LinkedHashMap keeps keys in the order the export steps add them, so the output lists
		// fields in that order.
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		Hardware hardware = (Hardware)exportable;
		exportHelper(hardware, attributeMap);
		exportIsHardware(hardware, attributeMap);
		if (!exportSummaryPD(hardware, attributeMap)) {
			CadSolidThing shape = hardware.getCadSolidThing();
			if (null != shape) {
				CadSolidThingExporter exporter = Guicer.make(CadSolidThingExporter.class);
				Map<String, ? extends Object> shapeMap = exporter.export(shape);
				// putAll lets shape keys replace any equal keys that the helper steps wrote
				// earlier.
				attributeMap.putAll(shapeMap);
			}
			exportMaterial(hardware, attributeMap);
		}
		attributeMap.put("componentID", hardware.getComponentID());
		exportFlatsPD(hardware, attributeMap);
		Map<String, Map<String, Object> > topLevel = new HashMap<>();
		topLevel.put("CamLock", attributeMap);
		return topLevel;		
	}


	void exportMaterial(Hardware hardware, Map<String, Object> attributeMap) {
		hardware.getComponent(Material.class).ifPresent(material -> {
			Map<String, Object> topLevel = new HashMap<>();
			topLevel.put("materialColor", MaterialColor.stringValueOf(material.getMaterialColor()));
			topLevel.put("description", material.getDescription());
			attributeMap.put("material", topLevel);
		});
	}

}
