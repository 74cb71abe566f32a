package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 3D line (the CAD kernel is not rebuilt here). */
public class gp_Lin {
  final double[] location;
  final double[] direction;

  public gp_Lin(gp_Pnt location, double[] direction) {
    this.location = location.toArray();
    this.direction = Vectors.normalized(direction);
  }
}
