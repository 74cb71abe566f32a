/*
 * Groups the non-hardware parts under a 3D thing by version ID. LinkedHashMap keeps keys in the
 * order each ID is first met, and each list keeps stream order.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PartByVersionIDCollector {

	public static LinkedHashMap<String, List<Part>> getVersionIDToPartsMapForNonHardwareParts(Thing3D thingToCheck) {

		LinkedHashMap<String, List<Part>> versionIDToPartsMap = new LinkedHashMap<String, List<Part>>();

		ThingInterrogator.streamNonHardwareParts(thingToCheck)
				.forEach(part -> addPartToVersionIDMap(versionIDToPartsMap, part));
		
		return versionIDToPartsMap;
	}

	private static void addPartToVersionIDMap(LinkedHashMap<String, List<Part>> versionIDToPartsMap, Part part) {
		String versionID = part.getVersionID();
		
		// The first part with an ID creates its list; a null version ID also becomes a key.
		if ( !versionIDToPartsMap.containsKey(versionID) ) {
			versionIDToPartsMap.put(versionID, new ArrayList<Part>());
		}
		
		versionIDToPartsMap.get(versionID).add(part);
	}
	
}
