/*
 * Local geometry modifier whose reflectX, reflectY and rotate all return without touching the
 * thing, so callers can invoke them whatever its observer holds.
 */
package com.melrivel.things.thing2d.components.modifiers.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;

public class DefaultLocalGeometryModifier extends AbstractThing2DOperator implements ILocalGeometryModifier {

	public DefaultLocalGeometryModifier(Thing2D thingRef) {
		super(thingRef);
	}

	@Override
	public void reflectX() {
		// intentionally blank
		
	}

	@Override
	public void reflectY() {
		// intentionally blank
		
	}

	@Override
	public void rotate(double theta) {
		// intentionally blank
		
	}

}
