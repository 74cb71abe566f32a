/*
 * Holds the X, Y and Z rotation angles that turn a face's normal, taken in its top assembly, onto
 * a given normal, along with the face itself. Instances come only from the static factory, and the
 * predicates test which components ScalarMath.isZero treats as zero.
 */
package com.melrivel.space;

import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;

import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public class FaceRotations {
	/**
	 * Index 0 is X, 1 is Y and 2 is Z, as the getters read them.
	 */
	private double[] xyzRotations;
	private ThickFace face;

	/**
	 * Kept private so both fields are always filled by createAssemblyRotations.
	 */
	private FaceRotations() {
	}

	public double[] getXyzRotations() {
		return xyzRotations;
	}

	public double getZRot() {
		return xyzRotations[2];
	}

	public double getYRot() {
		return xyzRotations[1];
	}

	public double getXRot() {
		return xyzRotations[0];
	}

	public ThickFace getFace() {
		return face;
	}

	public boolean isZeroRotation() {
		return ScalarMath.isZero(xyzRotations[2]) && 
		ScalarMath.isZero(xyzRotations[1]) && 
		ScalarMath.isZero(xyzRotations[0]);
	}

	/**
	 * Also true when all three angles are zero, so check isZeroRotation first when that case
	 * matters.
	 */
	public boolean isZOnlyRotation() {
		return ScalarMath.isZero(xyzRotations[1]) && ScalarMath.isZero(xyzRotations[0]);
	}
	public boolean isYOnlyRotation() {
		return ScalarMath.isZero(xyzRotations[2]) && ScalarMath.isZero(xyzRotations[0]);
	}
	public boolean isXOnlyRotation() {
		return ScalarMath.isZero(xyzRotations[2]) && ScalarMath.isZero(xyzRotations[1]);
	}

	public static FaceRotations createAssemblyRotations(ThickFace face, double[] relativeNormal) {
		FaceRotations faceRotations = new FaceRotations();
		// Falls back to the +Z normal when the face has no top assembly
		double[] faceNormalInAssembly = 
			face.getTopAssembly()
			.map((Assembly a) -> face.getNormalRelativeTo(a, true, true).getArray())
			.orElse(new double[] {0d, 0d, 1d});

		// Angles come back for the XYZ rotation order.
		faceRotations.xyzRotations = VecMath.calcAnglesInDegree(faceNormalInAssembly, relativeNormal, RotationOrder.XYZ);
		faceRotations.face = face;
		return faceRotations;
	}

}
