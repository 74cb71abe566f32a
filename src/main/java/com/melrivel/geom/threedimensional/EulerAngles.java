/*
 * Computes the angles, in degrees, of the rotation that turns the direction of v1 onto the
 * direction of v2, split up by the given rotation order. Both vectors are normalized; the axis is
 * their cross product and the angle is the arccosine of their dot product. A near-zero angle gives
 * all zeros. When commons-math rejects the rotation, both directions are shifted by one shared
 * random offset and the calculation repeats.
 */
package com.melrivel.geom.threedimensional;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.threed.CardanEulerSingularityException;
import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;

public class EulerAngles {
    /**
     * These are filled from getAngles indexes 0, 1 and 2, which follow the rotation order, so rx
     * is the x angle only for orders that start with X. All three stay 0.0 until calcAngles sets
     * them.
     */
    private double rx;
    private double ry;
    private double rz;
    private final RotationOrder rotationOrder;

    public EulerAngles(RotationOrder rotationOrder) {
        this.rotationOrder = rotationOrder;
    }

    public static EulerAngles calcAnglesFor(double[] v1, double[] v2, RotationOrder rotationOrder) throws CardanEulerSingularityException, MathIllegalArgumentException {
        EulerAngles eulerAngles = new EulerAngles(rotationOrder);
        eulerAngles.calcAngles(v1, v2);
        return eulerAngles;
    }

    private void calcAngles(double[] v1, double[] v2) throws CardanEulerSingularityException, MathIllegalArgumentException {

        double[] v1N = normalizeForEulerAngleCalc(v1);
        double[] v2N = normalizeForEulerAngleCalc(v2);

        double[] orthoVec = VecMath.cross(v1N, v2N);

        double angle = Math.acos(VecMath.innerProduct(v1N, v2N));
        
        final double TOL = 0.0001;

        // An angle within 0.0001 radians of zero counts as no rotation.
        if (ScalarMath.equalAsPrimitives(angle, 0.0, TOL)) {
            this.rx = 0.0;
            this.ry = 0.0;
            this.rz = 0.0;
            return;
        }

        Vector3D oVec = new Vector3D(orthoVec);

        final double randRange = 0.01;

        // Antiparallel inputs give a zero cross product, which the Rotation constructor rejects.
        // The retry path draws from Math.random, so its results can differ between runs.
        try {
            Rotation rotation = new Rotation(oVec, angle);
            updateRotations(rotation);
        } catch (CardanEulerSingularityException | MathIllegalArgumentException ex) {
            // Nudge both vectors by the same small random offset and retry
            double[] randV = {Math.random() * randRange, Math.random() * randRange, Math.random() * randRange};
            calcAngles(VecMath.add(v1N, randV), VecMath.add(v2N, randV));
        }
    }

    private void updateRotations(Rotation rotation) throws CardanEulerSingularityException {
        double[] angles = rotation.getAngles(rotationOrder);
        this.rx = Math.toDegrees(angles[0]);
        this.ry = Math.toDegrees(angles[1]);
        this.rz = Math.toDegrees(angles[2]);
    }

    private static double[] normalizeForEulerAngleCalc(double[] v) {

        double dir[] = VecMath.normalize(v);

        // Move directions along the x axis slightly off it
        final double offsetTol = 0.001;
        // Example: (5,0,0) normalizes to (1,0,0), matches here, and is replaced by the normalized
        // (0.999,0.0001,0.0001), so a direction on the x axis never reaches the Rotation
        // unchanged.
        if (VecMath.eq(dir, new double[]{1, 0, 0}, offsetTol)) {
            dir = VecMath.normalize(new double[]{0.999, 0.0001, 0.0001});
        }
        if (VecMath.eq(dir, new double[]{-1, 0, 0}, offsetTol)) {
            dir = VecMath.normalize(new double[]{-0.999, 0.0001, 0.0001});
        }
        return dir;
    }

    public double getRx() {
        return this.rx;
    }

    public double getRy() {
        return this.ry;
    }

    public double getRz() {
        return this.rz;
    }

}
