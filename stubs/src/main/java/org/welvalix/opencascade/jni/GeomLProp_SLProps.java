package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's local properties of a surface; the stand-in has no surface geometry, so its answers are zero (the CAD kernel is not rebuilt here). */
public class GeomLProp_SLProps {
  public GeomLProp_SLProps(int derivativeOrder, double resolution) {
  }

  public void setSurface(Geom_Surface surface) {
  }

  public void setSurface(HandleGeomSurface surface) {
  }

  public void setParameters(double u, double v) {
  }

  public double[] value() {
    return new double[3];
  }

  /**
   * OpenCASCADE throws where the normal is undefined; here it is zero.
   */
  public double[] normal() {
    return new double[3];
  }

  public void normal(double[] normal) {
  }

  public double[] d1U() {
    return new double[3];
  }

  public double[] d1V() {
    return new double[3];
  }

  public double[] d2U() {
    return new double[3];
  }

  public double[] d2V() {
    return new double[3];
  }

  public double[] dUV() {
    return new double[3];
  }

  public double minCurvature() {
    return 0;
  }

  public double maxCurvature() {
    return 0;
  }

  public double meanCurvature() {
    return 0;
  }

  public double gaussianCurvature() {
    return 0;
  }

  public double[] curvatureDirections() {
    return new double[6];
  }
}
