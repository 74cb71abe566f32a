/*
 * Strategy for computing a dimension line's end points from what it references. The default
 * methods move points from the measured thing's frame into the line's parent frame and pick out
 * the segment being measured.
 */
package com.melrivel.things.annotation;

import com.melrivel.space.MatrixMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.profiles.Segment2DTo3D;

public interface IDimensionLinePointCalculator
{
	boolean canUse(DimensionLine3D dimensionLine);

	double[] getP1(DimensionLine3D dimensionLine);

	double[] getP2(DimensionLine3D dimensionLine);

	/**
	 * When the line has a parent, p2 is mapped into the parent's frame; p2Offset is added after
	 * that. P1 never gets the offset.
	 */
	default double[] applyExtraTransformsP2(DimensionLine3D dimensionLine, Thing measuredThing, double[] p2)
	{
		Thing parent = dimensionLine.getParent();
		if (null != parent)
		{
			double[][] transform = measuredThing.getTransformationComponent().getTransformsBetweensMatrixSquare(parent, Connectable.CONNECTION_TYPE.AS_IS, true);
			p2 = MatrixMath.multiply(transform, p2);
		}
		if (null != dimensionLine.getP2Offset())
		{
			p2 = VecMath.add(p2, dimensionLine.getP2Offset());
		}
		return p2;
	}

	default double[] applyExtraTransformsP1(DimensionLine3D dimensionLine, Thing3D measuredThing, double[] p1)
	{
		Thing parent = dimensionLine.getParent();
		if (null != parent)
		{
			double[][] transform = measuredThing.getTransformationComponent().getTransformsBetweensMatrixSquare(parent, Connectable.CONNECTION_TYPE.AS_IS, true);
			p1 = MatrixMath.multiply(transform, p1);
		}
		return p1;
	}

	/**
	 * Returns the segment when exactly one reference resolves, or when both references are equal;
	 * in every other case it returns null. For example, a missing first reference and a second one
	 * that resolves to a Segment2DTo3D yield that segment, while two different resolved references
	 * yield null.
	 */
	default Segment2DTo3D getSegment3D(DimensionLine3D dimensionLine)
	{
		ThingIDReference<Thing3D> firstRef = dimensionLine.getFirstThingRef();
		ThingIDReference<Thing3D> secondRef = dimensionLine.getSecondThingRef();
		boolean firstMissing = null == firstRef || !firstRef.isPresent();
		boolean secondMissing = null == secondRef || !secondRef.isPresent();
		Segment2DTo3D segment = null;
		if (firstMissing && !secondMissing)
		{
			if (secondRef.get() instanceof Segment2DTo3D)
			{
				segment = (Segment2DTo3D)secondRef.get();
			}
		}
		else if (secondMissing && !firstMissing)
		{
			if (firstRef.get() instanceof Segment2DTo3D)
			{
				segment = (Segment2DTo3D)firstRef.get();
			}
		}
		else if (!secondMissing && !firstMissing && firstRef.equals(secondRef))
		{
			if (secondRef.get() instanceof Segment2DTo3D)
			{
				segment = (Segment2DTo3D)firstRef.get();
			}
		}
		return segment;
	}
}
