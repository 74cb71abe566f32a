/*
 * Collects rotation angles, in degrees, for every unordered pair of points taken in list order
 * with i before j, appending one value per pair to each of three lists. Parallel pairs get 0 or
 * 180 per axis from the signs of their coordinates. Other pairs go through EulerAngles with the
 * tracker's rotation order. For n points each list ends with n(n-1)/2 values; for example, 4
 * points give 6.
 */
package com.melrivel.geom.threedimensional;

import com.melrivel.space.ListOfScalars;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.List;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.threed.CardanEulerSingularityException;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public class EulerAngleTracker {

    /**
     * The three lists stay index-aligned because addToTracker appends to all of them together; the
     * public add methods each append to one list only.
     */
    private final ListOfScalars rotationsX = new ListOfScalars();
    private final ListOfScalars rotationsY = new ListOfScalars();
    private final ListOfScalars rotationsZ = new ListOfScalars();
    private final RotationOrder rotationOrder;
    
    public EulerAngleTracker(RotationOrder rotationOrder) {
        this.rotationOrder = rotationOrder;
    }
    
    public static EulerAngleTracker runOn(List<double[]> points, RotationOrder rotationOrder) throws CardanEulerSingularityException, MathIllegalArgumentException {
        EulerAngleTracker tracker = new EulerAngleTracker(rotationOrder);
        int numPoints = points.size();
        // Fewer than two points form no pairs, so the lists stay empty.
        if (numPoints < 2) return tracker;
        for (int i= 0; i < numPoints; i++ ) {
            doIteration(tracker, points, i);
        }
        return tracker;
    }
    
    private static void doIteration(EulerAngleTracker tracker, List<double[]> points, int i) throws CardanEulerSingularityException, MathIllegalArgumentException {
        double[] pI = points.get(i);
        points.stream()
                .skip(i+1)
                .forEach(pJ -> addToTracker(tracker, pI, pJ));
    }
    
    private static void addToTracker(EulerAngleTracker tracker, double[] pI, double[] pJ) throws CardanEulerSingularityException, MathIllegalArgumentException {
        double rx;
        double ry;
        double rz;
        // Example: (1,2,3) and (-2,-4,-6) are parallel and every coordinate product is negative,
        // giving 180 on each axis; (1,2,3) with (2,4,6) gives 0 on each axis.
        if (VecMath.parallel(pI, pJ, Constants.eps)) {
            double sx = ScalarMath.signum(pI[0] * pJ[0]);
            double sy = ScalarMath.signum(pI[1] * pJ[1]);
            double sz = ScalarMath.signum(pI[2] * pJ[2]);
            rx = (sx < 0) ? 180.0 : 0.0;
            ry = (sy < 0) ? 180.0 : 0.0;
            rz = (sz < 0) ? 180.0 : 0.0;
        } else {
            EulerAngles eulerAngles = EulerAngles.calcAnglesFor(pI, pJ, tracker.rotationOrder);
            rx = eulerAngles.getRx();
            ry = eulerAngles.getRy();
            rz = eulerAngles.getRz();
        }
        tracker.addRotationX(rx);
        tracker.addRotationY(ry);
        tracker.addRotationZ(rz);
    }

    public void addRotationX(double rx) {
        rotationsX.addScalar(rx);
    }

    public void addRotationY(double ry) {
        rotationsY.addScalar(ry);
    }

    public void addRotationZ(double rz) {
        rotationsZ.addScalar(rz);
    }

    /**
     * Returns the live list, so changes made by callers show up in the tracker.
     */
    public ListOfScalars getRotationsX() {
        return rotationsX;
    }

    public ListOfScalars getRotationsY() {
        return rotationsY;
    }

    public ListOfScalars getRotationsZ() {
        return rotationsZ;
    }
}
