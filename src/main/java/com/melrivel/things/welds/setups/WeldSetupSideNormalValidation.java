/*
 * Checks that the side-plane normals of a group of welds can be turned into one another with no
 * per-axis rotation over 180 degrees. validate groups the welds by side-plane normal, so welds
 * with equal normals count once. It then compares each distinct normal with every normal after it
 * in the list. Parallel normals get 0 or 180 degrees per axis from the signs of their components,
 * and other pairs get Euler angles in XYZ order. Every angle triple is also added to the
 * eulerAngleTracker field, so one instance keeps adding rotations across calls.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.geom.threedimensional.EulerAngleTracker;
import com.melrivel.geom.threedimensional.EulerAngles;
import com.melrivel.space.Point3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.welds.Weld;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public class WeldSetupSideNormalValidation implements WeldSetupValidation {

    /**
     * Shared by every comparison this instance makes; the angles added to it are not reset between
     * validate calls.
     */
    private final EulerAngleTracker eulerAngleTracker = new EulerAngleTracker(RotationOrder.XYZ);

    @Override
    public boolean validate(List<? extends Weld> welds) {
        // Zero or one weld, or welds that all share one normal, leave nothing to compare and pass.
        if (welds.size() < 2) {
            return true;
        }

        Map<Point3D, List<Weld>> normalMap = getNormalMap(welds);

        int size = normalMap.size();
        if (size < 2) {
            return true;
        }

        List<double[]> normals = extractNormals(normalMap);

        return validateSideNormals(size, normals);
    }

    private boolean validateSideNormals(int size, List<double[]> normals) {
        boolean valid = true;
        // &= does not short-circuit, so every pair is still compared and added to the tracker
        // after a pair has failed.
        for (int i = 0; i < size; i++) {
            valid &= validateSideNormal(normals, i);
        }
        return valid;
    }

    private List<double[]> extractNormals(Map<Point3D, List<Weld>> normalMap) {
        return normalMap
                .keySet()
                .stream()
                .map(normal -> normal.getArray())
                .collect(Collectors.toList());
    }

    private boolean validateSideNormal(List<double[]> normals, int i) {
        double[] nI = normals.get(i);
        return normals
                .stream()
                .skip(i + 1)
                .allMatch(nJ -> validateSideNormals(nI, nJ));
    }

    private boolean validateSideNormals(double[] nI, double[] nJ) {

        double rx;
        double ry;
        double rz;

        // Example: nI = (0, 1, 0) and nJ = (0, -1, 0) are parallel; sx and sz are signum(0) = 0
        // and sy is -1, so rx = 0, ry = 180, rz = 0.
        if (VecMath.parallel(nI, nJ, Constants.eps)) {
            double sx = ScalarMath.signum(nI[0] * nJ[0]);
            double sy = ScalarMath.signum(nI[1] * nJ[1]);
            double sz = ScalarMath.signum(nI[2] * nJ[2]);

            rx = sx < 0.0 ? 180.0 : 0.0;
            ry = sy < 0.0 ? 180.0 : 0.0;
            rz = sz < 0.0 ? 180.0 : 0.0;
        } else {
            EulerAngles eulerAngles = checkEulerAngles(nI, nJ);

            rx = eulerAngles.getRx();
            ry = eulerAngles.getRy();
            rz = eulerAngles.getRz();
        }

        eulerAngleTracker.addRotationX(rx);
        eulerAngleTracker.addRotationY(ry);
        eulerAngleTracker.addRotationZ(rz);

        // A pair passes when each of the three angles is at most 180 within Constants.eps.
        return ScalarMath.lessThanEqual(rx, 180.0, Constants.eps)
                && ScalarMath.lessThanEqual(ry, 180.0, Constants.eps)
                && ScalarMath.lessThanEqual(rz, 180.0, Constants.eps);
    }

    private EulerAngles checkEulerAngles(double[] normal1, double[] normal2) {
        return EulerAngles.calcAnglesFor(normal1, normal2, RotationOrder.XYZ);
    }

    private Map<Point3D, List<Weld>> getNormalMap(List<? extends Weld> welds) {
        Map<Point3D, List<Weld>> normalMap = new HashMap<>();
        welds
                .stream()
                .forEach(weld -> addNormalToMap(weld, normalMap));
        return normalMap;
    }

    private void addNormalToMap(Weld weld, Map<Point3D, List<Weld>> normalMap) {
        // The normal becomes a Point3D map key, so welds are grouped only when their Point3D
        // values are equal under Point3D's equals and hashCode.
        Point3D normal = new Point3D(weld.getSidePlane(true).getNormal().toArray());
        if (!normalMap.containsKey(normal)) {
            normalMap.put(normal, new ArrayList<>());
        }
        normalMap.get(normal).add(weld);
    }

}
