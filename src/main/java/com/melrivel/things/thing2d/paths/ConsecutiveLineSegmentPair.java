/*
 * Holds two line segments that follow each other on a path, each in relative and absolute form,
 * and classifies the corner between them. The turn tests read only the relative segments, using
 * each one's end point as its direction vector; the absolute pair is only handed back as a list.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.formula.Conversions;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.collections.ListHelpers;

import java.util.List;

public class ConsecutiveLineSegmentPair
{
	private final LineSegment firstSegment;
	private final LineSegment secondSegment;

	private final LineSegmentAbsolute absoluteFirstSegment;
	private final LineSegmentAbsolute absoluteSecondSegment;

	public ConsecutiveLineSegmentPair(LineSegment firstSegment, LineSegment secondSegment, LineSegmentAbsolute absoluteFirstSegment, LineSegmentAbsolute absoluteSecondSegment)
	{
		this.firstSegment = firstSegment;
		this.secondSegment = secondSegment;

		this.absoluteFirstSegment = absoluteFirstSegment;
		this.absoluteSecondSegment = absoluteSecondSegment;
	}

	public LineSegment getFirstSegment()
	{
		return firstSegment;
	}

	public LineSegment getSecondSegment()
	{
		return secondSegment;
	}

	/**
	 * Reverses the first direction so both vectors point away from the shared corner, then
	 * compares the angle's magnitude with 135 degrees. A straight run, (1,0) then (1,0), gives
	 * (-1,0) and (1,0), which lie 180 apart, so it is not sharp; a right-angle turn, (1,0) then
	 * (0,1), gives 90 and is sharp.
	 */
	public boolean isSharp()
	{
		if(! ValuePoint2D.validate(firstSegment.getEnd()))
			return false;

		if(! ValuePoint2D.validate(secondSegment.getEnd()))
			return false;

		double[] firstEnd = VecMath.scale(firstSegment.getEnd().getPt(), -1);
		double[] secondEnd = secondSegment.getEnd().getPt();

		double angle = VecMath.angle2DDegrees(firstEnd, secondEnd);
		double angleMod = Conversions.mod360(angle, false);

		return Math.abs(angleMod) < 135;
	}

	/**
	 * A negative angle from the first direction to the second, after the mod360 step, counts as
	 * clockwise; a failed validation also gives false.
	 */
	public boolean isClockwiseTurn()
	{
		if(! ValuePoint2D.validate(firstSegment.getEnd()))
			return false;

		if(! ValuePoint2D.validate(secondSegment.getEnd()))
			return false;

		double[] firstEnd   = firstSegment.getEnd().getPt();
		double[] secondEnd  = secondSegment.getEnd().getPt();

		double angle        = VecMath.angle2DDegrees(firstEnd, secondEnd);
		double angleMod     = Conversions.mod360(angle, false);

		return ScalarMath.isNegative(angleMod);
	}

	/**
	 * Plain negation, so this is also true when either end point fails validation.
	 */
	public boolean isCounterClockwiseTurn()
	{
		return ! isClockwiseTurn();
	}

	public List<PathSegment> getRelativeSegments()
	{
		return ListHelpers.asArrayList(firstSegment, secondSegment);
	}

	public List<PathSegmentAbsolute> getAbsoluteSegments()
	{
		return ListHelpers.asArrayList(absoluteFirstSegment, absoluteSecondSegment);
	}
}
