package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's base of the objects behind handles (the CAD kernel is not rebuilt here). */
public class Standard_Transient {
  /**
   * The stand-in's handles are Java objects already: the object itself, a 2D curve put in its
   * handle, or null when it is not of that type.
   */
  public static Object cast(Object object, Class<?> type) {
    if (type == HandleGeom2dCurve.class && object instanceof Geom2d_Curve) {
      return new HandleGeom2dCurve((Geom2d_Curve) object);
    }
    return type.isInstance(object) ? object : null;
  }
}
