package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shape orientation (the CAD kernel is not rebuilt here). */
public enum TopAbs_Orientation {
  FORWARD, REVERSED, INTERNAL, EXTERNAL;

  public final int swigValue() {
    return ordinal();
  }

  public static TopAbs_Orientation swigToEnum(int value) {
    return values()[value];
  }
}
