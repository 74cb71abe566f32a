package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's circle (the CAD kernel is not rebuilt here): an axis (location, direction) and a radius. */
public class GP_Circ {
  final double[] axis;
  private final double radius;

  public GP_Circ(double[] axis, double radius) {
    this.axis = axis;
    this.radius = radius;
  }

  public double Radius() {
    return radius;
  }
}
