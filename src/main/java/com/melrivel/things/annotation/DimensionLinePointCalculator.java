/*
 * Finds P1 and P2 for a dimension line by asking each IDimensionLinePointCalculator in list order
 * and using the first whose canUse accepts the line. If none accepts, both points are the zero
 * point.
 */
package com.melrivel.things.annotation;

import com.melrivel.ReflectionHelpers;

import java.util.List;

public class DimensionLinePointCalculator
{
	/**
	 * Static, so the strategies are gathered by reflection over the annotation package once, when
	 * the class is initialised, and shared by every instance.
	 */
	private static final List<IDimensionLinePointCalculator> CALCULATORS = ReflectionHelpers.gatherAllSubInstancesFor("com.melrivel.things.annotation", IDimensionLinePointCalculator.class);

	public double[] getP1(DimensionLine3D dimensionLine)
	{
		for (IDimensionLinePointCalculator pointCalculator : CALCULATORS)
		{
			if (pointCalculator.canUse(dimensionLine))
			{
				return pointCalculator.getP1(dimensionLine);
			}
		}
		return new double[3];
	}

	public double[] getP2(DimensionLine3D dimensionLine)
	{
		for (IDimensionLinePointCalculator pointCalculator : CALCULATORS)
		{
			if (pointCalculator.canUse(dimensionLine))
			{
				return pointCalculator.getP2(dimensionLine);
			}
		}
		return new double[3];
	}
}
