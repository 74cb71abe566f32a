package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's adaptor of a 2D curve, limited to a parameter range (the CAD kernel is not rebuilt here). */
public class Geom2dAdaptor_Curve extends Adaptor2d_Curve2d {
  private final Geom2d_Curve curve;
  private final double first;
  private final double last;

  public Geom2dAdaptor_Curve(Geom2d_Curve curve) {
    this(curve, curve.firstParameter(), curve.lastParameter());
  }

  public Geom2dAdaptor_Curve(Geom2d_Curve curve, double first, double last) {
    this.curve = curve;
    this.first = first;
    this.last = last;
  }

  public Geom2d_Curve curve() {
    return curve;
  }

  public double firstParameter() {
    return first;
  }

  public double lastParameter() {
    return last;
  }

  public boolean isClosed() {
    return curve.isClosed();
  }

  @Override
  public double[] value(double u) {
    return curve.value(u);
  }

  public double[] DN(double u, int n) {
    return curve.DN(u, n);
  }

  public GeomAbs_Shape continuity() {
    // Always C0 here; OpenCASCADE reports the curve's own continuity.
    return GeomAbs_Shape.GeomAbs_C0;
  }
}
