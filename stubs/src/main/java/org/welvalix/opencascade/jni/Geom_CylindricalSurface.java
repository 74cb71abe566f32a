package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's cylindrical surface: a position and a radius (the CAD kernel is not rebuilt here). */
public class Geom_CylindricalSurface extends Geom_Surface {
  final double[] position;
  final double radius;

  /** The position is the axis the caller gives (location, direction); the radius is around it. */
  public Geom_CylindricalSurface(double[] position, double radius) {
    super(0, true);
    this.position = position.clone();
    // A negative radius is kept here; OpenCASCADE throws on it.
    this.radius = radius;
  }
}
