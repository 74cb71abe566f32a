/*
 * Handles dimension lines whose single referenced segment wraps a 2D LineSegment, measuring from
 * the segment's start to its end. Both points are moved into the line's parent frame, and the P2
 * offset is applied to the end.
 */
package com.melrivel.things.annotation;

import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

public class LinePointCalculator implements IDimensionLinePointCalculator
{
	@Override
	public boolean canUse(DimensionLine3D dimensionLine)
	{
		Segment2DTo3D segment3D = getSegment3D(dimensionLine);
		return null != segment3D && segment3D.getSegment2D() instanceof LineSegment;
	}

	@Override
	public double[] getP1(DimensionLine3D dimensionLine)
	{
		// Assumes canUse accepted this line; otherwise getSegment3D returns null here.
		Segment2DTo3D segment = getSegment3D(dimensionLine);
		return applyExtraTransformsP1(dimensionLine, segment, segment.getStart());
	}

	@Override
	public double[] getP2(DimensionLine3D dimensionLine)
	{
		Segment2DTo3D segment = getSegment3D(dimensionLine);
		return applyExtraTransformsP2(dimensionLine, segment, segment.getEnd());
	}
}
