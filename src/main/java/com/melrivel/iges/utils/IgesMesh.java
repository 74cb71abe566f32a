/*
 * Snaps a set of 2D points onto a regular grid of dx by dy cells covering width by height and
 * returns the result as a rectangular point array. setPoints stores the non-null points and
 * assigns each to its nearest node, keeping at most one point per node. An earlier occupant is
 * replaced only when the new point lies closer to that node. getMeshPoints then copies the chosen
 * points out and fills empty nodes with the origin.
 */
package com.melrivel.iges.utils;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import javax.vecmath.Point3f;

public class IgesMesh {

    private final float dx;
    private final float dy;
    private final float width;
    private final float height;
    /**
     * Each cell holds an index into points, or is empty when no point has been assigned to that
     * node.
     */
    private OptionalInt[][] gridMatrix;
    private int n, m;
    private final List<float[]> points;

    public IgesMesh(float dx, float dy, float width, float height) {
        this.dx = dx;
        this.dy = dy;
        this.width = width;
        this.height = height;
        points = new ArrayList<>();
        initGridMatrix();
    }

    private void initGridMatrix() {
        // Node counts round up; e.g. width 10 with dx 3 gives ceil(3.33) = 4 columns.
        n = (int) Math.ceil(width / dx);
        m = (int) Math.ceil(height / dy);

        gridMatrix = new OptionalInt[n][m];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                gridMatrix[i][j] = OptionalInt.empty();
            }
        }
    }

    public Point3f[][] getMeshPoints() {
        Point3f[][] meshPoints;
        meshPoints = new Point3f[n][m];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                OptionalInt pointIndex = gridMatrix[i][j];
                if (pointIndex.isPresent()) {
                    // Point3f's float-array constructor copies the first three elements, so each
                    // stored point used here needs at least three values.
                    meshPoints[i][j] = new Point3f(points.get(pointIndex.getAsInt()));
                }
            }
        }
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if (meshPoints[i][j] == null) {
                    meshPoints[i][j] = new Point3f();
                }
            }
        }
        return meshPoints;
    }

    public void setPoints(List<float[]> points) {
        this.points.clear();
        addPoints(points);
        placePointsInGrid();
    }

    private void addPoints(List<float[]> points) {
        points.forEach(point -> addPoint(point));
    }

    private void addPoint(float[] point) {
        if (null != point) {
            this.points.add(point);
        }
    }

    private void placePointsInGrid() {
        points.forEach(point -> placePointInGrid(point));
    }

    private void placePointInGrid(float[] point) {
        //The points are assumed to be 2D, so only
        //the x and y coordinates are used
        float x = point[0], y = point[1];
        // The nearest node is found by rounding and is clamped at the top edge; e.g. dx 2 and x
        // 4.9 give round(2.45) = 2.
        int i = Math.min(Math.round(x / dx), n - 1);
        int j = Math.min(Math.round(y / dy), m - 1);

        OptionalInt pointIndex = gridMatrix[i][j];
        if (pointIndex.isPresent()) {
            int idx = pointIndex.getAsInt();
            float[] ijPoint = points.get(idx);
            float[] gridPoint = new float[]{dx * i, dy * j, 0.0f};
            float diff = VecMath.distance(point, gridPoint);
            float ijDiff = VecMath.distance(ijPoint, gridPoint);
            //If this point is a better representation of the grid point (the actual i, j point right here)
            //then replace the gridmatrix value with this point
            if (ScalarMath.lessThan(diff, ijDiff, Constants.eps)) {
                // indexOf matches arrays by reference, so it finds the slot of this exact array.
                gridMatrix[i][j] = OptionalInt.of(this.points.indexOf(point));
            }
        } else {
            gridMatrix[i][j] = OptionalInt.of(this.points.indexOf(point));
        }
    }
}
