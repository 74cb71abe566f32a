package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's continuity of curves and surfaces (the CAD kernel is not rebuilt here). */
public enum GeomAbs_Shape {
  GeomAbs_C0, GeomAbs_G1, GeomAbs_C1, GeomAbs_G2, GeomAbs_C2, GeomAbs_C3, GeomAbs_CN;

  public final int swigValue() {
    return ordinal();
  }

  public static GeomAbs_Shape swigToEnum(int value) {
    return values()[value];
  }
}
