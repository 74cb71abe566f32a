package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's curve length; the stand-in has no curve geometry, so it measures 0 (the CAD kernel is not rebuilt here). */
public class GCPnts_AbscissaPoint {
  public static double Length(GeomAdaptor_Curve curve, double first, double last) {
    return 0;
  }
}
