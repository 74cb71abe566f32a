package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 2D point (the CAD kernel is not rebuilt here): plain coordinates. */
public class gp_Pnt2d {
  private double x, y;

  public gp_Pnt2d() {
  }

  public gp_Pnt2d(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double X() {
    return x;
  }

  public double Y() {
    return y;
  }

  public void SetX(double x) {
    this.x = x;
  }

  public void SetY(double y) {
    this.y = y;
  }
}
