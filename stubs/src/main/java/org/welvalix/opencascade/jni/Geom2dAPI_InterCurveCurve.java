/*
 * Each point lies on the 100-piece polylines rather than on the curves, unlike the kernel's
 * refined points; parallel pieces give none, so overlapping stretches yield no point.
 */
package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's intersection of two 2D curves, from the crossings of their sampled polylines (the CAD kernel is not rebuilt here). */

public class Geom2dAPI_InterCurveCurve {
  private final List<double[]> points = new ArrayList<>();

  public Geom2dAPI_InterCurveCurve(Geom2d_Curve curve1, Geom2d_Curve curve2) {
    List<double[]> a = sample(curve1), b = sample(curve2);
    for (int i = 0; i + 1 < a.size(); i++) {
      for (int j = 0; j + 1 < b.size(); j++) {
        double[] p = crossing(a.get(i), a.get(i + 1), b.get(j), b.get(j + 1));
        if (p != null) {
          points.add(p);
        }
      }
    }
  }

  private static List<double[]> sample(Geom2d_Curve curve) {
    List<double[]> points = new ArrayList<>();
    int samples = 100;
    for (int i = 0; i <= samples; i++) {
      points.add(curve.value(curve.firstParameter() + (curve.lastParameter() - curve.firstParameter()) * i / samples));
    }
    return points;
  }

  private static double[] crossing(double[] p, double[] p2, double[] q, double[] q2) {
    double rx = p2[0] - p[0], ry = p2[1] - p[1], sx = q2[0] - q[0], sy = q2[1] - q[1];
    double denominator = rx * sy - ry * sx;
    if (Math.abs(denominator) < 1e-12) {
      return null;
    }
    double t = ((q[0] - p[0]) * sy - (q[1] - p[1]) * sx) / denominator;
    double u = ((q[0] - p[0]) * ry - (q[1] - p[1]) * rx) / denominator;
    return t < 0 || t > 1 || u < 0 || u > 1 ? null : new double[]{p[0] + t * rx, p[1] + t * ry};
  }

  public int NbPoints() {
    return points.size();
  }

  /** Indices start at 1, as in the kernel. */
  public double[] Point(int index) {
    return points.get(index - 1).clone();
  }
}
