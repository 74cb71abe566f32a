package net.jgeom.nurbs;

/** Small working replacement for jgeom's NURBS surface (not served by Maven Central): called members only. */
public class NurbsSurface {
  private final ControlNet controlNet;
  private final float[] uKnots;
  private final float[] vKnots;
  private final int uDegree;
  private final int vDegree;

  public NurbsSurface(ControlNet controlNet, float[] uKnots, float[] vKnots, int uDegree, int vDegree) {
    this.controlNet = controlNet;
    this.uKnots = uKnots;
    this.vKnots = vKnots;
    this.uDegree = uDegree;
    this.vDegree = vDegree;
  }

  public int getUDegree() {
    return uDegree;
  }

  public int getVDegree() {
    return vDegree;
  }

  public ControlNet getControlNet() {
    return controlNet;
  }

  public float[] getUKnots() {
    return uKnots;
  }

  public float[] getVKnots() {
    return vKnots;
  }
}
