/*
 * Handles any Thing with a full conversion to a TopoDS shape, wrapped in the class matching its
 * topological type.
 */
package com.melrivel.occjava.model;

import com.melrivel.occjava.ThingToShapeConverter;
import com.melrivel.things.Thing;


public class ThingOccFactoryStrategy implements OccShapeFactoryStrategy
{
	@Override
	public boolean canUse(Object obj)
	{
		return obj instanceof Thing;
	}
	
	@Override
	public OccShape use(Object obj)
	{
		return OccShapeFactory.topoToOccShape(
			ThingToShapeConverter.fullConvert((Thing) obj)
				.orElse(null));
	}
}
