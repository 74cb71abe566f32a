package com.melrivel.space;

import Jama.Matrix;

/**
 * Plain matrix arithmetic on row-major arrays (m[row][column]). Angles are in degrees.
 */
public final class MatrixMath {

    private MatrixMath() {
    }

    /**
     * Only the main diagonal up to min(rows, columns) is set, so identity(3, 4) is the 3x4 affine
     * identity with a zero last column.
     */
    public static double[][] identity(int rows, int columns) {
        double[][] m = new double[rows][columns];
        for (int i = Math.min(rows, columns); --i >= 0;) {
            m[i][i] = 1.0;
        }
        return m;
    }

    public static float[][] identityF(int size) {
        float[][] m = new float[size][size];
        for (int i = size; --i >= 0;) {
            m[i][i] = 1.0f;
        }
        return m;
    }

    /**
     * A times B. When A has one column more than B has rows, both are affine matrices without
     * their last row (for example 3x4 rotation plus translation), and they are composed as such.
     */
    public static double[][] multiply(double[][] a, double[][] b) {
        int rows = a.length;
        int inner = b.length;
        // b must have at least one row, and a's rows are read only up to b.length columns (plus
        // one in the affine case).
        int columns = b[0].length;
        // Example: a and b both 3x4 give inner 3 and a[0].length 4, so the result is affine.
        // Composing [I|t] with [I|u] gives [I|t+u] because a's last column is added only into the
        // last result column.
        boolean affine = a[0].length == inner + 1;
        double[][] c = new double[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                double sum = 0;
                for (int k = 0; k < inner; k++) {
                    sum += a[i][k] * b[k][j];
                }
                if (affine && j == columns - 1) {
                    sum += a[i][inner];
                }
                c[i][j] = sum;
            }
        }
        return c;
    }

    /**
     * There is no affine case here. Only the first b.length columns of a are used, and a shorter
     * row throws.
     */
    public static float[][] multiply(float[][] a, float[][] b) {
        int rows = a.length;
        int inner = b.length;
        int columns = b[0].length;
        float[][] c = new float[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                float sum = 0;
                for (int k = 0; k < inner; k++) {
                    sum += a[i][k] * b[k][j];
                }
                c[i][j] = sum;
            }
        }
        return c;
    }

    /**
     * M times the column vector v. A point shorter than M's width is taken in homogeneous form
     * (padded with 1) and comes back at its own length.
     */
    public static double[] multiply(double[][] m, double[] v) {
        int columns = m[0].length;
        // A vector of full length is used as given and is not padded or copied.
        double[] x = v;
        if (v.length < columns) {
            x = new double[columns];
            System.arraycopy(v, 0, x, 0, v.length);
            for (int i = v.length; i < columns; i++) {
                x[i] = 1.0;
            }
        }
        // A padded point returns only its own entries. A 3x4 matrix with {1, 2, 3} multiplies {1,
        // 2, 3, 1} and yields 3 values. With a 4x4 matrix the fourth row is dropped, not divided
        // by.
        int n = v.length < columns ? v.length : m.length;
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            double sum = 0;
            for (int k = 0; k < columns; k++) {
                sum += m[i][k] * x[k];
            }
            r[i] = sum;
        }
        return r;
    }

    public static float[] multiply(float[][] m, float[] v) {
        int columns = m[0].length;
        float[] x = v;
        if (v.length < columns) {
            x = new float[columns];
            System.arraycopy(v, 0, x, 0, v.length);
            for (int i = v.length; i < columns; i++) {
                x[i] = 1.0f;
            }
        }
        int n = v.length < columns ? v.length : m.length;
        float[] r = new float[n];
        for (int i = 0; i < n; i++) {
            float sum = 0;
            for (int k = 0; k < columns; k++) {
                sum += m[i][k] * x[k];
            }
            r[i] = sum;
        }
        return r;
    }

    /** The row vector v times M. */
    public static double[] multiply(double[] v, double[][] m) {
        // The result length follows m's columns, and v's length sets how many rows of m are read.
        double[] r = new double[m[0].length];
        for (int j = 0; j < r.length; j++) {
            double sum = 0;
            for (int k = 0; k < v.length; k++) {
                sum += v[k] * m[k][j];
            }
            r[j] = sum;
        }
        return r;
    }

    public static float[][] multiply(float[][] m, float s) {
        float[][] r = new float[m.length][];
        for (int i = 0; i < m.length; i++) {
            r[i] = new float[m[i].length];
            for (int j = 0; j < m[i].length; j++) {
                r[i][j] = m[i][j] * s;
            }
        }
        return r;
    }

    public static float[][] add(float[][] a, float[][] b) {
        float[][] r = new float[a.length][];
        for (int i = 0; i < a.length; i++) {
            r[i] = new float[a[i].length];
            for (int j = 0; j < a[i].length; j++) {
                r[i][j] = a[i][j] + b[i][j];
            }
        }
        return r;
    }

    public static float[][] subtract(float[][] a, float[][] b) {
        return add(a, multiply(b, -1f));
    }

    public static double[][] inverse(double[][] m) {
        // Jama throws a RuntimeException for a singular square matrix.
        return new Matrix(m).inverse().getArray();
    }

    public static boolean isIdentity(double[][] m) {
        // This compares against the rectangular identity, so a 3x4 affine matrix with zero
        // translation counts.
        return equals(m, identity(m.length, m[0].length), com.melrivel.utils.Constants.eps);
    }

    /** A flat 4x4 (or 3x4 affine) matrix, in either packing: the identity reads the same. */
    public static boolean isIdentity(double[] m) {
        // Twelve entries are first read as 3 rows of 4. Otherwise the side is the square root, so
        // 16 gives 4x4. The second try reads the column-packed 3x4, which unflattens to a 4x3
        // transpose.
        return isIdentity(unflatten(m, m.length == 12 ? 3 : (int) Math.round(Math.sqrt(m.length))))
                || m.length == 12 && isIdentity(unflatten(m, 4));
    }

    public static boolean equals(double[][] a, double[][] b, Number tolerance) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i].length != b[i].length) {
                return false;
            }
            for (int j = 0; j < a[i].length; j++) {
                // A difference exactly equal to the tolerance still counts as equal.
                if (Math.abs(a[i][j] - b[i][j]) > tolerance.doubleValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Column-packed copy: element (r, c) goes to index c * rows + r, as OpenGL takes it. */
    public static double[] columnPacked(double[][] m) {
        int rows = m.length;
        double[] flat = new double[rows * m[0].length];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < m[r].length; c++) {
                // Example: in a 2x3 matrix, element (0, 1) lands at index 1 * 2 + 0 = 2.
                flat[c * rows + r] = m[r][c];
            }
        }
        return flat;
    }

    /** The row-major flat array as a matrix of the given number of rows. */
    public static double[][] unflatten(double[] flat, int rows) {
        // Integer division drops leftovers, so 10 entries in 3 rows give 3 columns and the last
        // entry is ignored.
        int columns = flat.length / rows;
        double[][] m = new double[rows][columns];
        for (int r = 0; r < rows; r++) {
            System.arraycopy(flat, r * columns, m[r], 0, columns);
        }
        return m;
    }

    /** Rotation of angle degrees about the axis (right-handed), 3x3. */
    public static double[][] rotationMatrix(double angle, double[] axis) {
        // The axis need not be unit length. A zero axis divides 0 by 0, which gives NaN entries.
        double len = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        double x = axis[0] / len, y = axis[1] / len, z = axis[2] / len;
        double theta = Math.toRadians(angle);
        double c = Math.cos(theta), s = Math.sin(theta), t = 1 - c;
        // Example: 90 degrees about z gives {{0,-1,0},{1,0,0},{0,0,1}}, which turns x onto y.
        return new double[][]{
            {t * x * x + c, t * x * y - s * z, t * x * z + s * y},
            {t * x * y + s * z, t * y * y + c, t * y * z - s * x},
            {t * x * z - s * y, t * y * z + s * x, t * z * z + c}
        };
    }

    /** The rotation (3x3) that turns the direction from onto the direction to. */
    public static double[][] rotationMat(double[] to, double[] from) {
        double[] a = normalized(from);
        double[] b = normalized(to);
        double[] axis = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
        // For unit vectors the cross product's length is the sine and the dot product is the
        // cosine. atan2 then keeps the angle accurate near 0 and 180 degrees.
        double sin = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        double cos = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        if (sin < com.melrivel.utils.Constants.eps) {
            if (cos > 0) {
                return identity(3, 3);
            }
            // opposite directions: half a turn about any axis perpendicular to them
            double[] other = Math.abs(a[0]) < 0.9 ? new double[]{1, 0, 0} : new double[]{0, 1, 0};
            axis = new double[]{a[1] * other[2] - a[2] * other[1], a[2] * other[0] - a[0] * other[2], a[0] * other[1] - a[1] * other[0]};
            return rotationMatrix(180.0, axis);
        }
        return rotationMatrix(Math.toDegrees(Math.atan2(sin, cos)), axis);
    }

    private static double[] normalized(double[] v) {
        // A zero vector gives NaN entries.
        double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return new double[]{v[0] / len, v[1] / len, v[2] / len};
    }

    /**
     * Scale is the length of a column's top three entries. A rotation times diag(2, 3, 4) gives 2,
     * 3 and 4.
     */
    public static double calcScaleX(double[][] m) {
        return columnLength(m, 0);
    }

    public static double calcScaleY(double[][] m) {
        return columnLength(m, 1);
    }

    public static double calcScaleZ(double[][] m) {
        return columnLength(m, 2);
    }

    private static double columnLength(double[][] m, int c) {
        return Math.sqrt(m[0][c] * m[0][c] + m[1][c] * m[1][c] + m[2][c] * m[2][c]);
    }

    /**
     * Axis and angle of a 3x3 rotation (any scale is divided out of its columns first), as
     * {x, y, z, angle in degrees}; no rotation gives the z axis and 0.
     */
    public static double[] calcAxisRotation(double[][] m) {
        double[][] r = new double[3][3];
        for (int c = 0; c < 3; c++) {
            double len = columnLength(m, c);
            for (int i = 0; i < 3; i++) {
                // A zero-length column is left as it is, so no 0/0 arises.
                r[i][c] = len > 0 ? m[i][c] / len : m[i][c];
            }
        }
        // The trace equals 1 + 2cos. Rounding can push it past the range of acos, which would give
        // NaN. Example: a trace of 1 gives cos 0, which is 90 degrees.
        double cos = Math.max(-1.0, Math.min(1.0, (r[0][0] + r[1][1] + r[2][2] - 1) / 2));
        double angle = Math.acos(cos);
        // This antisymmetric part is 2 sin times the axis, so it vanishes at both 0 and 180
        // degrees.
        double[] axis = {r[2][1] - r[1][2], r[0][2] - r[2][0], r[1][0] - r[0][1]};
        double len = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        if (angle < com.melrivel.utils.Constants.eps) {
            return new double[]{0, 0, 1, 0};
        }
        if (len < com.melrivel.utils.Constants.eps) {
            // half a turn: the axis is the column of R + I with the largest entry
            int k = r[0][0] >= r[1][1] && r[0][0] >= r[2][2] ? 0 : (r[1][1] >= r[2][2] ? 1 : 2);
            axis = new double[]{r[0][k] + (k == 0 ? 1 : 0), r[1][k] + (k == 1 ? 1 : 0), r[2][k] + (k == 2 ? 1 : 0)};
            len = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        }
        return new double[]{axis[0] / len, axis[1] / len, axis[2] / len, Math.toDegrees(angle)};
    }
}
