/*
 * Turns a ThickFace into an OccShape by converting it to a TopoDS shape and wrapping it in the
 * class matching its topological type.
 */
package com.melrivel.occjava.model;

import com.melrivel.occjava.ThickFaceToShapeConverter;
import com.melrivel.things.solids.faces.ThickFace;


public class ThickFaceOccFactoryStrategy implements OccShapeFactoryStrategy
{
	@Override
	public boolean canUse(Object obj)
	{
		return obj instanceof ThickFace;
	}
	
	@Override
	public OccShape use(Object obj)
	{
		return OccShapeFactory.topoToOccShape(
			new ThickFaceToShapeConverter().convert((ThickFace) obj)
					.orElse(null));
	}
}
