package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 3D point (the CAD kernel is not rebuilt here): plain coordinates. */
public class gp_Pnt {
  private double x, y, z;

  public gp_Pnt() {
  }

  gp_Pnt(double[] xyz) {
    this.x = xyz[0];
    this.y = xyz[1];
    this.z = xyz[2];
  }

  public double X() {
    return x;
  }

  public double Y() {
    return y;
  }

  public double Z() {
    return z;
  }

  public void setX(double x) {
    this.x = x;
  }

  public void setY(double y) {
    this.y = y;
  }

  public void setZ(double z) {
    this.z = z;
  }

  double[] toArray() {
    return new double[]{x, y, z};
  }
}
