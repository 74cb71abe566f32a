/*
 * Completes loading of a CamLock from its attribute map. It applies footprint helper data first,
 * then an optional CadSolid shape and material settings through HardwareLoader's package-level
 * helpers. Unlike HardwareLoader, it reads no componentID.
 */
package com.melrivel.things.thing2d.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.things.loaders.ThingLoader;
import com.melrivel.things.loaders.ThingLoaderInfo;
import com.melrivel.things.thing2d.footprints.CamLock;
import com.melrivel.things.thing2d.footprints.FootprintLoader;

import java.util.Map;

public class CamLockLoader extends ThingLoader<CamLock> {

	public CamLockLoader() {
		super(CamLock.class);
	}

	@Override
	public void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {

		CamLock camLock = (CamLock)thingLoaderInfo.getThing();
		
		FootprintLoader.importHelperYAML(
				(Map<String, Object>) thingLoaderInfo.getAttributeMap(),
				thingLoaderInfo.getParser(), 
				camLock, 
				thingLoaderInfo.isSummary());

		// The solid is parsed with a fresh Parser rather than the one carried by the loader info.
		HardwareLoader.importCadSolid(
				(Map<String, ?>)thingLoaderInfo.getAttributeMap(), 
				camLock, 
				new Parser());
		
		HardwareLoader.importMaterial(
				(Map<String, ?>)thingLoaderInfo.getAttributeMap(), 
				camLock);

	}

	@Override
	public String mapKey() {
		return "CamLock";
	}

}
