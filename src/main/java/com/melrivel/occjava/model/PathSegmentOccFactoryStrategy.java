package com.melrivel.occjava.model;

import com.melrivel.occjava.ApproximateShapes;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

// is used whenever we need a shape for a PathSegment
public class PathSegmentOccFactoryStrategy implements OccShapeFactoryStrategy
{

	/**
	 * Turns any PathSegment into a single B-spline edge; this is the first strategy checked.
	 */
	@Override
	public boolean canUse(Object obj)
	{
		return obj instanceof PathSegment;
	}

	@Override
	public OccShape use(Object obj)
	{
		OccEdge edge = new OccEdge();
		edge.setShape(ApproximateShapes.createBSplineEdgeForm((PathSegment) obj));
		return edge;
	}
}
