package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 3D interpolation: the stand-in joins the points with a degree-1 B-spline, which passes through each (the CAD kernel is not rebuilt here). */
public class GeomAPI_Interpolate {
  private final double[] points;
  private final boolean periodic;
  private Geom_BSplineCurve curve;

  /** The points are x, y, z triples. */
  public GeomAPI_Interpolate(double[] points, boolean periodic, double tolerance) {
    // The tolerance is ignored here; OpenCASCADE uses it to reject coincident points.
    this.points = points.clone();
    this.periodic = periodic;
  }

  public void Perform() {
    double[] poles = points;
    if (periodic) {
      poles = java.util.Arrays.copyOf(points, points.length + 3);
      System.arraycopy(points, 0, poles, points.length, 3);
    }
    int n = poles.length / 3;
    double[] knots = new double[n];
    int[] multiplicities = new int[n];
    double[] weights = new double[n];
    for (int i = 0; i < n; i++) {
      knots[i] = i == 0 ? 0 : knots[i - 1] + Math.hypot(Math.hypot(poles[3 * i] - poles[3 * i - 3], poles[3 * i + 1] - poles[3 * i - 2]), poles[3 * i + 2] - poles[3 * i - 1]);
      multiplicities[i] = i == 0 || i == n - 1 ? 2 : 1;
      weights[i] = 1;
    }
    curve = new Geom_BSplineCurve(poles, weights, knots, multiplicities, 1);
  }

  public Geom_BSplineCurve Curve() {
    if (curve == null) {
      Perform();
    }
    return curve;
  }
}
