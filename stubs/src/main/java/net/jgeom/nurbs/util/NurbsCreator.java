package net.jgeom.nurbs.util;

import javax.vecmath.Point3f;
import net.jgeom.nurbs.ControlNet;
import net.jgeom.nurbs.ControlPoint4f;
import net.jgeom.nurbs.NurbsCurve;
import net.jgeom.nurbs.NurbsSurface;

/**
 * Small working replacement for jgeom's NURBS construction (not served by Maven Central): global
 * interpolation of curves and surfaces through points (chord-length parameters, averaged knots, a
 * solved linear system); called members only.
 */
public final class NurbsCreator {
  private NurbsCreator() {
  }

  /** A non-rational curve of the given degree through all the points, in order. */
  public static NurbsCurve globalCurveInterpolation(Point3f[] points, int degree) throws InterpolationException {
    double[] params = chordParameters(points);
    double[] knots = averagedKnots(params, degree);
    double[][] solved = solve(params, knots, degree, coordinates(points));
    ControlPoint4f[] controlPoints = new ControlPoint4f[points.length];
    for (int i = 0; i < points.length; i++) {
      controlPoints[i] = new ControlPoint4f((float) solved[i][0], (float) solved[i][1], (float) solved[i][2], 1f);
    }
    return new NurbsCurve(controlPoints, toFloats(knots));
  }

  /**
   * A non-rational surface of degrees p (along the first index) and q (along the second) through
   * the grid of points.
   */
  public static NurbsSurface globalSurfaceInterpolation(Point3f[][] points, int p, int q) throws InterpolationException {
    int n = points.length;
    int m = points[0].length;
    double[] uParams = new double[n];
    for (int j = 0; j < m; j++) {
      Point3f[] column = new Point3f[n];
      for (int i = 0; i < n; i++) {
        column[i] = points[i][j];
      }
      double[] params = chordParameters(column);
      for (int i = 0; i < n; i++) {
        uParams[i] += params[i] / m;
      }
    }
    double[] vParams = new double[m];
    for (int i = 0; i < n; i++) {
      double[] params = chordParameters(points[i]);
      for (int j = 0; j < m; j++) {
        vParams[j] += params[j] / n;
      }
    }
    double[] uKnots = averagedKnots(uParams, p);
    double[] vKnots = averagedKnots(vParams, q);
    double[][][] rows = new double[n][][];
    for (int i = 0; i < n; i++) {
      rows[i] = solve(vParams, vKnots, q, coordinates(points[i]));
    }
    ControlPoint4f[][] net = new ControlPoint4f[n][m];
    for (int j = 0; j < m; j++) {
      double[][] column = new double[n][];
      for (int i = 0; i < n; i++) {
        column[i] = rows[i][j];
      }
      double[][] solved = solve(uParams, uKnots, p, column);
      for (int i = 0; i < n; i++) {
        net[i][j] = new ControlPoint4f((float) solved[i][0], (float) solved[i][1], (float) solved[i][2], 1f);
      }
    }
    return new NurbsSurface(new ControlNet(net), toFloats(uKnots), toFloats(vKnots), p, q);
  }

  private static double[][] coordinates(Point3f[] points) {
    double[][] result = new double[points.length][];
    for (int i = 0; i < points.length; i++) {
      result[i] = new double[]{points[i].x, points[i].y, points[i].z};
    }
    return result;
  }

  /** Parameters in [0, 1] spaced by the distances between the points; evenly when all coincide. */
  private static double[] chordParameters(Point3f[] points) {
    int n = points.length;
    double[] params = new double[n];
    double total = 0;
    for (int i = 1; i < n; i++) {
      total += points[i].distance(points[i - 1]);
      params[i] = total;
    }
    for (int i = 1; i < n; i++) {
      params[i] = total == 0 ? (double) i / (n - 1) : params[i] / total;
    }
    return params;
  }

  /** Clamped knots whose inner values average the parameters. */
  private static double[] averagedKnots(double[] params, int degree) throws InterpolationException {
    int n = params.length;
    if (degree < 1 || n <= degree) {
      throw new InterpolationException(n + " points are too few for degree " + degree);
    }
    double[] knots = new double[n + degree + 1];
    for (int i = 0; i <= degree; i++) {
      knots[knots.length - 1 - i] = 1;
    }
    for (int j = 1; j < n - degree; j++) {
      double sum = 0;
      for (int i = j; i < j + degree; i++) {
        sum += params[i];
      }
      knots[j + degree] = sum / degree;
    }
    return knots;
  }

  /** The control points whose curve passes through each point at its parameter. */
  private static double[][] solve(double[] params, double[] knots, int degree, double[][] points) throws InterpolationException {
    int n = params.length;
    double[][] a = new double[n][];
    for (int k = 0; k < n; k++) {
      a[k] = basis(params[k], knots, degree, n);
    }
    double[][] b = new double[n][];
    for (int k = 0; k < n; k++) {
      b[k] = points[k].clone();
    }
    for (int col = 0; col < n; col++) {
      int pivot = col;
      for (int r = col + 1; r < n; r++) {
        if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
          pivot = r;
        }
      }
      if (Math.abs(a[pivot][col]) < 1e-12) {
        throw new InterpolationException("The interpolation system is singular");
      }
      double[] t = a[col];
      a[col] = a[pivot];
      a[pivot] = t;
      t = b[col];
      b[col] = b[pivot];
      b[pivot] = t;
      for (int r = 0; r < n; r++) {
        if (r != col && a[r][col] != 0) {
          double f = a[r][col] / a[col][col];
          for (int c = col; c < n; c++) {
            a[r][c] -= f * a[col][c];
          }
          for (int c = 0; c < b[r].length; c++) {
            b[r][c] -= f * b[col][c];
          }
        }
      }
    }
    for (int r = 0; r < n; r++) {
      for (int c = 0; c < b[r].length; c++) {
        b[r][c] /= a[r][r];
      }
    }
    return b;
  }

  /** The values of the n basis functions at u (Cox-de Boor). */
  private static double[] basis(double u, double[] knots, int degree, int n) {
    double[] values = new double[knots.length - 1];
    for (int i = 0; i < values.length; i++) {
      boolean last = u >= knots[knots.length - 1] && knots[i] < knots[i + 1] && knots[i + 1] == knots[knots.length - 1];
      values[i] = (u >= knots[i] && u < knots[i + 1]) || last ? 1 : 0;
    }
    for (int d = 1; d <= degree; d++) {
      for (int i = 0; i < values.length - d; i++) {
        double left = knots[i + d] == knots[i] ? 0 : (u - knots[i]) / (knots[i + d] - knots[i]) * values[i];
        double right = knots[i + d + 1] == knots[i + 1] ? 0 : (knots[i + d + 1] - u) / (knots[i + d + 1] - knots[i + 1]) * values[i + 1];
        values[i] = left + right;
      }
    }
    return java.util.Arrays.copyOf(values, n);
  }

  private static float[] toFloats(double[] values) {
    float[] result = new float[values.length];
    for (int i = 0; i < values.length; i++) {
      result[i] = (float) values[i];
    }
    return result;
  }
}
