/*
 * Carries one transient long handle for a handle to a TDF_Delta; getCPtr returns it, yielding 0
 * for null or a default-built wrapper.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_TDF_Delta_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_TDF_Delta_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_TDF_Delta_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_TDF_Delta_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
