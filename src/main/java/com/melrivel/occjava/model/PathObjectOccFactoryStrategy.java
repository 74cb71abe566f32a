/*
 * Turns a PathObject into an OccShape through the path converter; when the converter yields
 * nothing, null is returned instead of a shape.
 */
package com.melrivel.occjava.model;

import com.melrivel.occjava.PathObjectToWireConverter;
import com.melrivel.things.thing2d.paths.PathObject;

public class PathObjectOccFactoryStrategy implements OccShapeFactoryStrategy
{
	@Override
	public boolean canUse(Object obj)
	{
		return obj instanceof PathObject;
	}

	@Override
	public OccShape use(Object obj)
	{
		// The path is converted without a containing face.
		return PathObjectToWireConverter.convert((PathObject) obj, null)
					   .map(OccShapeFactory::topoToOccShape).orElse(null);
	}
}
