/*
 * Moves points and direction vectors down the coordinate tree by applying the inverse of each
 * stored transform, in list order, to a three-element copy of the input.
 */
package com.melrivel.space.coordinatesystem;

import com.melrivel.space.CoordinateManipulator;

import java.util.Arrays;
import java.util.List;

public class DescendCoordinateChanger extends CoordinateChanger {

	public DescendCoordinateChanger() { super(); }

	public DescendCoordinateChanger(List<? extends CoordinateManipulator> transforms) {
		super(transforms);
	}

	@Override
	public double[] applyTo(double[] v) {
		// Copying to length 3 pads a 2D input with a zero z and leaves the caller's array
		// untouched; for example, {1, 2} becomes {1, 2, 0} before the first inverse is applied.
		v = Arrays.copyOf(v, 3);
		for (CoordinateManipulator transform : transforms) {
			v = transform.applyInverseToVector(v);
		}
		return v;
	}

	@Override
	public float[] applyTo(float[] v) {
		v = Arrays.copyOf(v, 3);
		for (CoordinateManipulator transform : transforms) {
			v = transform.applyInverseToVector(v);
		}
		return v;
	}

	@Override
	public double[] applyToOrientation(double[] v) {
		v = Arrays.copyOf(v, 3);
		for (CoordinateManipulator transform : transforms) {
			// Only transforms that report affectsOrientation are inverted, so a direction passes
			// through the other transforms unchanged.
			if (transform.affectsOrientation()) {
				v = transform.applyInverseToVector(v);
			}
		}
		return v;
	}

	@Override
	public float[] applyToOrientation(float[] v) {
		v = Arrays.copyOf(v, 3);
		for (CoordinateManipulator transform : transforms) {
			if (transform.affectsOrientation()) {
				v = transform.applyInverseToVector(v);
			}
		}
		return v;
	}
}
