package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's adaptor of a 3D curve; the stand-in has no curve geometry, so it is a curve of another type at the origin (the CAD kernel is not rebuilt here). */
public class GeomAdaptor_Curve {
  public GeomAdaptor_Curve() {
  }

  public GeomAdaptor_Curve(Geom_Curve curve) {
  }

  public GeomAdaptor_Curve(Geom_Curve curve, double first, double last) {
  }

  public GeomAdaptor_Curve(HandleGeomCurve curve) {
  }

  public GeomAbs_CurveType getType() {
    return GeomAbs_CurveType.GeomAbs_OtherCurve;
  }

  public double[] value(double u) {
    return new double[3];
  }

  public void D0(double u, gp_Pnt point) {
  }

  public double[] DN(double u, int n) {
    return new double[3];
  }

  public int NbKnots() {
    return 0;
  }

  /**
   * OpenCASCADE throws unless the curve is a circle.
   */
  public GP_Circ Circle() {
    return new GP_Circ(new double[]{0, 0, 0, 0, 0, 1}, 0);
  }
}
