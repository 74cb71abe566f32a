package net.jgeom.nurbs;

/** Small working replacement for jgeom's NURBS surface (not served by Maven Central): called members only. */
public class NurbsSurface {
  private final ControlNet controlNet;
  private final float[] uKnots;
  private final float[] vKnots;

  public NurbsSurface(ControlNet controlNet, float[] uKnots, float[] vKnots) {
    this.controlNet = controlNet;
    this.uKnots = uKnots;
    this.vKnots = vKnots;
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
