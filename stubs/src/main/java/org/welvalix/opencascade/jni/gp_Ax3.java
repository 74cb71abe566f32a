package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's coordinate system (the CAD kernel is not rebuilt here): an origin and three directions. */
public class gp_Ax3 {
  final double[] location;
  final double[] direction;
  final double[] xDirection;

  public gp_Ax3() {
    this(new gp_Pnt(), new double[]{0, 0, 1}, new double[]{1, 0, 0});
  }

  public gp_Ax3(gp_Pnt location, double[] direction) {
    this(location, direction, anyPerpendicular(direction));
  }

  /**
   * Zero or parallel directions give zero axes here; OpenCASCADE throws instead.
   */
  public gp_Ax3(gp_Pnt location, double[] direction, double[] xDirection) {
    this.location = location.toArray();
    this.direction = Vectors.normalized(direction);
    // The X direction is made perpendicular to the main direction, as the kernel does.
    this.xDirection = Vectors.normalized(Vectors.cross(Vectors.cross(this.direction, xDirection), this.direction));
  }

  private static double[] anyPerpendicular(double[] d) {
    double[] axis = Math.abs(d[0]) < 0.9 ? new double[]{1, 0, 0} : new double[]{0, 1, 0};
    return Vectors.cross(Vectors.cross(d, axis), d);
  }

  public double[] Direction() {
    return direction.clone();
  }

  public double[] XDirection() {
    return xDirection.clone();
  }

  public double[] YDirection() {
    return Vectors.cross(direction, xDirection);
  }

  double[] Location() {
    return location.clone();
  }
}
