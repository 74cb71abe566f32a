/*
 * Accepts raw TopoDS shapes and only wraps them in the OccShape subclass matching their
 * topological type.
 */
package com.melrivel.occjava.model;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class TopoDSShapeOccFactoryStrategy implements OccShapeFactoryStrategy
{	
	@Override
	public boolean canUse(Object obj)
	{
		return obj instanceof TopoDS_Shape;
	}
	
	@Override
	public OccShape use(Object obj)
	{
		return OccShapeFactory.topoToOccShape((TopoDS_Shape) obj);
	}
}
