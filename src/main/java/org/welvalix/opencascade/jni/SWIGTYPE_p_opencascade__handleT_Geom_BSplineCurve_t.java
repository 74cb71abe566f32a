/*
 * Stores a single long handle for a handle to a Geom_BSplineCurve; getCPtr reads it back,
 * returning 0 for a null wrapper or a default-built one.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_Geom_BSplineCurve_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_Geom_BSplineCurve_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_Geom_BSplineCurve_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_Geom_BSplineCurve_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
