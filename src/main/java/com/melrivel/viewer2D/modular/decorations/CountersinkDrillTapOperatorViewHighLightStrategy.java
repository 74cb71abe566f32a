/*
 * Highlights a 2D item in green exactly when ThingInterrogator reports that the item is placed
 * green.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;

public class CountersinkDrillTapOperatorViewHighLightStrategy implements IOperatorViewHighLightStrategy {

	@Override
	public boolean isViewingGreen(Thing2D thing) {
		return ThingInterrogator.isPlacedGreen(thing);
	}

}
