/*
 * Carries a vector through the inherited transforms list from its last element to its first, so
 * with [A, B] the result is A(B(v)). Each method first copies the input to length 3, zero-padding
 * 2D points. The orientation variants skip every transform whose affectsOrientation() is false.
 */
package com.melrivel.space.coordinatesystem;

import com.melrivel.space.CoordinateManipulator;

import java.util.Arrays;
import java.util.List;

public class AscendCoordinateChanger extends CoordinateChanger
{
	public AscendCoordinateChanger()
	{ }

	public AscendCoordinateChanger(List<? extends CoordinateManipulator> transforms)
	{
		super(transforms);
	}

	@Override
	public double[] applyTo(double[] v)
	{
		// The copy keeps the caller's array unchanged by this loop.
		v = Arrays.copyOf(v, 3);
		int idx = transforms.size();
		while(--idx >= 0)
		{
			v = transforms.get(idx).applyToVector(v);
		}
		return v;
	}

	@Override
	public float[] applyTo(float[] v)
	{
		v = Arrays.copyOf(v, 3);
		int idx = transforms.size();
		while(--idx >= 0)
		{
			v = transforms.get(idx).applyToVector(v);
		}
		return v;
	}

	@Override
	public double[] applyToOrientation(double[] v) 
	{
		v = Arrays.copyOf(v, 3);
		int idx = transforms.size();
		while(--idx >= 0)
		{
			CoordinateManipulator t = transforms.get(idx);
			if(t.affectsOrientation())
			{
				v = t.applyToVector(v);
			}
		}
		return v;
	}

	@Override
	public float[] applyToOrientation(float[] v) 
	{
		v = Arrays.copyOf(v, 3);
		int idx = transforms.size();
		while(--idx >= 0)
		{
			CoordinateManipulator t = transforms.get(idx);
			if(t.affectsOrientation())
			{
				v = t.applyToVector(v);
			}
		}
		return v;
	}
}
