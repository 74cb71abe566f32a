package net.jgeom.nurbs;

/**
 * Small working replacement for jgeom's NURBS control point (not served by Maven Central): a
 * point with its weight; called members only.
 */
public class ControlPoint4f {
  public float x;
  public float y;
  public float z;
  public float w;

  public ControlPoint4f(float x, float y, float z, float w) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public float getZ() {
    return z;
  }

  public float getW() {
    return w;
  }
}
