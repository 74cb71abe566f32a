package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's projection of a 2D point on a curve, by sampling the parameter range (the CAD kernel is not rebuilt here). */
public class Geom2dAPI_ProjectPointOnCurve {
  private final double parameter;

  public Geom2dAPI_ProjectPointOnCurve(double[] point, Geom2d_Curve curve, double first, double last) {
    double best = first, bestDistance = Double.MAX_VALUE;
    int samples = 200;
    for (int i = 0; i <= samples; i++) {
      double u = first + (last - first) * i / samples;
      double[] p = curve.value(u);
      double d = Math.hypot(p[0] - point[0], p[1] - point[1]);
      if (d < bestDistance) {
        bestDistance = d;
        best = u;
      }
    }
    parameter = best;
  }

  public int NbPoints() {
    // Always one here; OpenCASCADE may find none or several.
    return 1;
  }

  public double Parameter(int index) {
    return parameter;
  }
}
