/*
 * Caches areas for a 2D thing, keyed by an integer, and holds the thing only through a weak
 * observer. Regeneration empties the cache.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.WeakObserver;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractGeometryComponent2D implements IThingComponent {
	
	protected final WeakObserver<Thing2D> thingRef;
	protected final Map<Integer, Area> areaMap;
	
	public AbstractGeometryComponent2D(Thing2D thing) {
		this.thingRef = new WeakObserver<Thing2D>().setObserver(thing);
		this.areaMap = new HashMap<>();
	}
	
	@Override
	public void update() {}
	
	@Override
	public void doRegen() {
		areaMap.clear();
	}

}
