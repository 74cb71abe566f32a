/*
 * Carries a single long handle for a handle to a ShapeFix_Face; getCPtr hands it out, returning 0
 * for a null wrapper or a default-built one.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_ShapeFix_Face_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_ShapeFix_Face_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_ShapeFix_Face_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_ShapeFix_Face_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
