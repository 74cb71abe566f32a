package com.melrivel.space.coordinatesystem;

import com.melrivel.formula.Conversions;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

public class OrientationChangeUtils {

	/**
	 * Converts a rotation given in root coordinates to standard view coordinates, using the thing's face coordinate transform if it has one.
	 *
	 * @param thing2D Thing whose rotation is to be converted
	 * @param viewingBottom whether the bottom view is being looked at
	 * @param rotationInRootCoords rotation in root coordinate system, in degrees
	 * @param mod360 passed on to Conversions.mod360
	 * @return rotation in view coordinates
	 */
	public static double convertRotationToStandardViewCoords(
			Thing2D thing2D, boolean viewingBottom, double rotationInRootCoords, boolean mod360) {
		// The angle is turned into a unit direction vector so the face transform can rotate it
		// like any other orientation. For example, 90 degrees gives roughly (0, 1).
		double[] v = VecMath.unitCircleVectorAtAngleDegrees(rotationInRootCoords);
		ToViewCoordinateTransform faceTrans = thing2D.getFaceTrans();
		// With no face transform, root and view coordinates are taken to match and the angle only
		// passes through the mod360 step.
		if (null != faceTrans) {
			v = faceTrans.orientCoordinateFromRootToStandardView(v, viewingBottom);
		}
		double rotationInViewCoords = Conversions.mod360((VecMath.angle2DDegrees(v)),mod360);
		// Values within eps of zero become exactly 0, so float noise from the round trip through
		// the vector does not come out as a tiny or negative angle.
		if (ScalarMath.isZero(rotationInViewCoords, Constants.eps)) {
			rotationInViewCoords = 0;
		}
		return rotationInViewCoords;
	}
}
