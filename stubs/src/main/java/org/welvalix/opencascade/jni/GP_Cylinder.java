package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's cylinder (the CAD kernel is not rebuilt here). */
public class GP_Cylinder {
  private final gp_Ax3 position;
  private final double radius;

  /**
   * Negative radii pass here; OpenCASCADE throws.
   */
  GP_Cylinder(gp_Ax3 position, double radius) {
    this.position = position;
    this.radius = radius;
  }

  public double[] Axis() {
    return position.Direction();
  }

  public double[] Location() {
    return position.Location();
  }

  public gp_Ax3 Position() {
    return position;
  }

  public double Radius() {
    return radius;
  }
}
