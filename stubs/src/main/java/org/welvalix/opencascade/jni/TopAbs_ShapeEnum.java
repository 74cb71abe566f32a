package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shape type enumeration (the CAD kernel is not rebuilt here). */
public enum TopAbs_ShapeEnum {
  COMPOUND, COMPSOLID, SOLID, SHELL, FACE, WIRE, EDGE, VERTEX, SHAPE;

  public final int swigValue() {
    return ordinal();
  }

  public static TopAbs_ShapeEnum swigToEnum(int value) {
    return values()[value];
  }
}
