package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 2D interpolation: the stand-in joins the points with a degree-1 B-spline, which passes through each (the CAD kernel is not rebuilt here). */
public class Geom2dAPI_Interpolate {
  private final double[] points;
  private final boolean periodic;
  private Geom2d_BSplineCurve curve;

  /** The points are x, y pairs. */
  public Geom2dAPI_Interpolate(double[] points, boolean periodic, double tolerance) {
    // The tolerance is ignored here; OpenCASCADE uses it to reject coincident points.
    this.points = points.clone();
    this.periodic = periodic;
  }

  public void Perform() {
    double[] poles = points;
    if (periodic) {
      poles = java.util.Arrays.copyOf(points, points.length + 2);
      poles[points.length] = points[0];
      poles[points.length + 1] = points[1];
    }
    int n = poles.length / 2;
    double[] knots = new double[n];
    int[] multiplicities = new int[n];
    for (int i = 0; i < n; i++) {
      knots[i] = i == 0 ? 0 : knots[i - 1] + Math.hypot(poles[2 * i] - poles[2 * i - 2], poles[2 * i + 1] - poles[2 * i - 1]);
      multiplicities[i] = i == 0 || i == n - 1 ? 2 : 1;
    }
    curve = new Geom2d_BSplineCurve(poles, null, knots, multiplicities, 1);
  }

  public Geom2d_BSplineCurve Curve() {
    if (curve == null) {
      Perform();
    }
    return curve;
  }
}
