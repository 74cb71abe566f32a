package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's coordinate triple (the CAD kernel is not rebuilt here). */
public class gp_XYZ {
  private final double x, y, z;

  gp_XYZ(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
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

  public void delete() {
  }
}
