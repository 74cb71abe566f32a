/*
 * Holds per-thing caches of rectangles, bound point lists, axis-aligned boxes and centres, each
 * keyed by an integer. The caches are filled by subclasses and emptied together on regeneration.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBoundaryComponent2D implements IThingComponent {
	
	protected final Thing2D thingRef;
	protected final Map<Integer, Rectangle2D.Double> rectMap;
	protected final Map<Integer, List<double[]>> boundMap;
	protected final Map<Integer, AxisAlignedBoundingBox> axisAlignedBoundMap;
	protected final Map<Integer, double[]> centerMap;
	
	protected AbstractBoundaryComponent2D(Thing2D thing) {
		this.thingRef = thing;
		this.rectMap = new HashMap<>();
		this.boundMap = new HashMap<>();
		this.axisAlignedBoundMap = new HashMap<>();
		this.centerMap = new HashMap<>();
	}
	
	@Override
	public void update() {}
	
	@Override
	public final void doRegen() {
		rectMap.clear();
		boundMap.clear();
		axisAlignedBoundMap.clear();
		centerMap.clear();
	}
	
}
