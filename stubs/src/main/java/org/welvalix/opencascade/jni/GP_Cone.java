package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's cone (the CAD kernel is not rebuilt here): a position, the radius there and the half angle. */
public class GP_Cone {
  private final gp_Ax3 position;
  private final double refRadius;
  private final double semiAngle;

  GP_Cone(gp_Ax3 position, double semiAngle, double refRadius) {
    this.position = position;
    this.semiAngle = semiAngle;
    this.refRadius = refRadius;
  }

  public double[] Apex() {
    double[] l = position.Location();
    double[] d = position.Direction();
    double t = -refRadius / Math.tan(semiAngle);
    return new double[]{l[0] + t * d[0], l[1] + t * d[1], l[2] + t * d[2]};
  }

  public double[] Axis() {
    return position.Direction();
  }

  public double[] XAxis() {
    return position.XDirection();
  }

  public double[] Location() {
    return position.Location();
  }

  public gp_Ax3 Position() {
    return position;
  }

  public double RefRadius() {
    return refRadius;
  }

  public double SemiAngle() {
    return semiAngle;
  }

  /** The cone turned by the angle (radians) about the given axis: a direction through the origin, or a location and a direction. */
  public GP_Cone Rotated(double[] axis, double angle) {
    boolean located = axis.length >= 6;
    double[] o = located ? new double[]{axis[0], axis[1], axis[2]} : new double[3];
    double[] d = Vectors.normalized(located ? new double[]{axis[3], axis[4], axis[5]} : axis);
    double[] l = rotate(Vectors.minus(position.Location(), o), d, angle);
    gp_Pnt p = new gp_Pnt(new double[]{l[0] + o[0], l[1] + o[1], l[2] + o[2]});
    return new GP_Cone(new gp_Ax3(p, rotate(position.Direction(), d, angle), rotate(position.XDirection(), d, angle)), semiAngle, refRadius);
  }

  private static double[] rotate(double[] v, double[] d, double angle) {
    // Rodrigues' rotation: v cos a + (d x v) sin a + d (d . v)(1 - cos a).
    double c = Math.cos(angle);
    double s = Math.sin(angle);
    double k = Vectors.dot(d, v) * (1 - c);
    double[] x = Vectors.cross(d, v);
    return new double[]{v[0] * c + x[0] * s + d[0] * k, v[1] * c + x[1] * s + d[1] * k, v[2] * c + x[2] * s + d[2] * k};
  }
}
