package net.jgeom.nurbs;

/** Small working replacement for jgeom's NURBS curve (not served by Maven Central): called members only. */
public class NurbsCurve {
  private final ControlPoint4f[] controlPoints;
  private final float[] knots;

  public NurbsCurve(ControlPoint4f[] controlPoints, float[] knots) {
    this.controlPoints = controlPoints;
    this.knots = knots;
  }

  public ControlPoint4f[] getControlPoints() {
    return controlPoints;
  }

  public float[] getKnots() {
    return knots;
  }
}
