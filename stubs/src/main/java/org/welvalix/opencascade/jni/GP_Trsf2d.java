package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 2D transformation: a 2 x 3 matrix, rows one after another (the CAD kernel is not rebuilt here). */
public class GP_Trsf2d {
  private final double[] m = {1, 0, 0, 0, 1, 0};

  public GP_Trsf2d() {
  }

  protected static long getCPtr(GP_Trsf2d transform) {
    return OccJavaJNI.handle(transform);
  }

  public void setValues(double a11, double a12, double a13, double a21, double a22, double a23) {
    // No check here; OpenCASCADE throws when a11 a22 - a12 a21 is zero.
    m[0] = a11;
    m[1] = a12;
    m[2] = a13;
    m[3] = a21;
    m[4] = a22;
    m[5] = a23;
  }

  /** The mirror in the given axis (a line). */
  public void setMirror(GP_Ax2d axis) {
    double dx = axis.direction[0], dy = axis.direction[1];
    double a = 2 * dx * dx - 1, b = 2 * dx * dy, c = 2 * dy * dy - 1;
    double px = axis.location[0], py = axis.location[1];
    setValues(a, b, px - a * px - b * py, b, c, py - b * px - c * py);
  }

  /** The rotation by the given angle about the given point. */
  public void setRotation(double[] center, double angle) {
    double cos = Math.cos(angle), sin = Math.sin(angle);
    double px = center[0], py = center[1];
    setValues(cos, -sin, px - cos * px + sin * py, sin, cos, py - sin * px - cos * py);
  }

  public void setTranslation(double[] vector) {
    setValues(1, 0, vector[0], 0, 1, vector[1]);
  }

  double[] apply(double[] p) {
    return new double[]{m[0] * p[0] + m[1] * p[1] + m[2], m[3] * p[0] + m[4] * p[1] + m[5]};
  }

  double[] applyToVector(double[] v) {
    return new double[]{m[0] * v[0] + m[1] * v[1], m[3] * v[0] + m[4] * v[1]};
  }
}
