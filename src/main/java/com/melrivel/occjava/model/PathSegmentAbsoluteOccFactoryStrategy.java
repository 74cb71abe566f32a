package com.melrivel.occjava.model;

import com.melrivel.occjava.ApproximateShapes;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

// whenever we need a shape for a PathSegmentAbsolute this will handle it
public class PathSegmentAbsoluteOccFactoryStrategy implements OccShapeFactoryStrategy
{

	/**
	 * Turns a PathSegmentAbsolute into a single B-spline edge.
	 */
	@Override
	public boolean canUse(Object obj)
	{
		// Runs only for objects that are not also PathSegments, because that strategy is checked
		// first.
		return obj instanceof PathSegmentAbsolute;
	}

	@Override
	public OccShape use(Object obj)
	{
		OccEdge edge = new OccEdge();
		edge.setShape(ApproximateShapes.createBSplineEdgeForm((PathSegmentAbsolute) obj));
		return edge;
	}

}
