/*
 * Turns a PathBend into an OccShape by converting it to a TopoDS shape and wrapping it according
 * to its topological type.
 */
package com.melrivel.occjava.model;

import com.melrivel.occjava.BendToShapeConverter;
import com.melrivel.things.solids.faces.PathBend;


public class PathBendOccFactoryStrategy implements OccShapeFactoryStrategy
{
	@Override
	public boolean canUse(Object obj)
	{
		return obj instanceof PathBend;
	}

	@Override
	public OccShape use(Object obj)
	{
		return OccShapeFactory.topoToOccShape(
			new BendToShapeConverter().convert((PathBend) obj)
					.orElse(null));
	}
}
