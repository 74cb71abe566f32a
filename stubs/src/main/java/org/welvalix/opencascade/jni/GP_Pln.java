package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's plane (the CAD kernel is not rebuilt here): a coordinate system whose main direction is the normal. */
public class GP_Pln {
  private final gp_Ax3 position;

  public GP_Pln(gp_Ax3 position) {
    this.position = position;
  }

  public double[] Axis() {
    return position.Direction();
  }

  public double[] XAxis() {
    return position.XDirection();
  }

  public double[] YAxis() {
    return position.YDirection();
  }

  public double[] Location() {
    return position.Location();
  }

  public gp_Ax3 Position() {
    return position;
  }

  public double Distance(double[] point) {
    return Math.abs(Vectors.dot(Vectors.minus(point, position.location), position.direction));
  }

  public double Distance(gp_Pnt point) {
    return Distance(point.toArray());
  }

  /** Parallel planes are this far apart; others meet, at distance 0. */
  public double Distance(GP_Pln other) {
    double[] c = Vectors.cross(position.direction, other.position.direction);
    return Vectors.length(c) > 1e-9 ? 0 : Distance(other.position.location);
  }
}
