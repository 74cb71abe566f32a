/*
 * Tracks the per-axis minimum and maximum of 3D points, in a float form and a double form that
 * each start at positive and negative infinity so that the first point sets both corners. Both
 * forms grow their box with single points or with another box of the same kind, and return the
 * corners through VecMath's finite helpers. Only the double form adds per-axis widths and centres.
 */
package com.melrivel.space.bounds;

import com.melrivel.space.VecMath;

import java.util.Collection;
import java.util.List;

public abstract class Extrema3D {

    public static class Float extends Extrema3D {

        private final float[] min;
        private final float[] max;

        public Float() {
            this.min = new float[]{java.lang.Float.POSITIVE_INFINITY, java.lang.Float.POSITIVE_INFINITY, java.lang.Float.POSITIVE_INFINITY};
            this.max = new float[]{java.lang.Float.NEGATIVE_INFINITY, java.lang.Float.NEGATIVE_INFINITY, java.lang.Float.NEGATIVE_INFINITY};
        }

        /**
         * Keeps the given arrays, so checkAgainst later writes into them directly.
         */
        public Float(float[] min, float[] max) {
            this.min = min;
            this.max = max;
        }

        /**
         * An empty list gives an extrema whose raw corners are still infinite.
         */
        public static Float makeExtrema(List<float[]> points) {
            Float extrema = new Float();
            points.forEach(point -> extrema.checkAgainst(point));
            return extrema;
        }

        /**
         * Merges per axis with the other box's corners: for example min {0,0,0} with other min
         * {-1,2,0} becomes {-1,0,0}.
         */
        public void checkAgainst(Float other) {
            float[] otherMin = other.min, otherMax = other.max;
            if (otherMin[0] < min[0]) {
                min[0] = otherMin[0];
            }
            if (otherMin[1] < min[1]) {
                min[1] = otherMin[1];
            }
            if (otherMin[2] < min[2]) {
                min[2] = otherMin[2];
            }
            if (otherMax[0] > max[0]) {
                max[0] = otherMax[0];
            }
            if (otherMax[1] > max[1]) {
                max[1] = otherMax[1];
            }
            if (otherMax[2] > max[2]) {
                max[2] = otherMax[2];
            }
        }

        /**
         * Each axis is checked against both min and max on its own, so a single point can set
         * both; v needs at least three entries.
         */
        public void checkAgainst(float[] v) {
            if (v[0] < min[0]) {
                min[0] = v[0];
            }
            if (v[1] < min[1]) {
                min[1] = v[1];
            }
            if (v[2] < min[2]) {
                min[2] = v[2];
            }

            if (v[0] > max[0]) {
                max[0] = v[0];
            }
            if (v[1] > max[1]) {
                max[1] = v[1];
            }
            if (v[2] > max[2]) {
                max[2] = v[2];
            }
        }

        /**
         * Returns the value through VecMath.makeFloatArrayFinite, not the raw field.
         */
        public float[] getMin() {
            return VecMath.makeFloatArrayFinite(min);
        }

        public float[] getMax() {
            return VecMath.makeFloatArrayFinite(max);
        }
    }

    public static class Double extends Extrema3D {

        private final double[] min;
        private final double[] max;

        public Double() {
            this.min = new double[]{java.lang.Double.POSITIVE_INFINITY, java.lang.Double.POSITIVE_INFINITY, java.lang.Double.POSITIVE_INFINITY};
            this.max = new double[]{java.lang.Double.NEGATIVE_INFINITY, java.lang.Double.NEGATIVE_INFINITY, java.lang.Double.NEGATIVE_INFINITY};
        }

        /**
         * Keeps the given arrays, so later checkAgainst calls mutate the caller's arrays.
         */
        public Double(double[] min, double[] max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Each point is folded in with checkAgainst(double[]); an empty collection changes
         * nothing.
         */
        public void calcExtremaFor(Collection<double[]> pts) {
            pts.forEach(pt -> checkAgainst(pt));
        }

        public void checkAgainst(Double other) {
            double[] otherMin = other.min, otherMax = other.max;
            if (otherMin[0] < min[0]) {
                min[0] = otherMin[0];
            }
            if (otherMin[1] < min[1]) {
                min[1] = otherMin[1];
            }
            if (otherMin[2] < min[2]) {
                min[2] = otherMin[2];
            }
            if (otherMax[0] > max[0]) {
                max[0] = otherMax[0];
            }
            if (otherMax[1] > max[1]) {
                max[1] = otherMax[1];
            }
            if (otherMax[2] > max[2]) {
                max[2] = otherMax[2];
            }
        }

        /**
         * Example: starting empty, {1,5,2} then {4,0,2} leave min {1,0,2} and max {4,5,2}.
         */
        public void checkAgainst(double[] v) {
            if (v[0] < min[0]) {
                min[0] = v[0];
            }
            if (v[1] < min[1]) {
                min[1] = v[1];
            }
            if (v[2] < min[2]) {
                min[2] = v[2];
            }

            if (v[0] > max[0]) {
                max[0] = v[0];
            }
            if (v[1] > max[1]) {
                max[1] = v[1];
            }
            if (v[2] > max[2]) {
                max[2] = v[2];
            }
        }

        /**
         * Returns the value through VecMath.makeDoubleArrayFinite; the raw field stays infinite
         * until a point is checked.
         */
        public double[] getMin() {
            return VecMath.makeDoubleArrayFinite(min);
        }

        public double getMinX() {
            return getMin()[0];
        }

        public double getMinY() {
            return getMin()[1];
        }

        public double getMinZ() {
            return getMin()[2];
        }

        public double[] getMax() {
            return VecMath.makeDoubleArrayFinite(max);
        }

        public double getMaxX() {
            return getMax()[0];
        }

        public double getMaxY() {
            return getMax()[1];
        }

        public double getMaxZ() {
            return getMax()[2];
        }

        /**
         * Max minus min on the axis: min x 1 and max x 4 give 3.
         */
        public double getWidthX() {
            return getMax()[0] - getMin()[0];
        }

        public double getWidthY() {
            return getMax()[1] - getMin()[1];
        }

        public double getWidthZ() {
            return getMax()[2] - getMin()[2];
        }

        /**
         * Midpoint of min and max on the axis: min 2 and max 6 give 4.
         */
        public double getCenterX() {
            return (getMax()[0] + getMin()[0]) / 2.0;
        }

        public double getCenterY() {
            return (getMax()[1] + getMin()[1]) / 2.0;
        }

        public double getCenterZ() {
            return (getMax()[2] + getMin()[2]) / 2.0;
        }
    }
}
