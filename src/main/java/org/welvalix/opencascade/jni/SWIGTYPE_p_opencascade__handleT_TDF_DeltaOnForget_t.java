/*
 * Holds one long handle for a handle to a TDF_DeltaOnForget; getCPtr exposes it, and both a null
 * wrapper and the no-argument constructor give 0.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnForget_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnForget_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnForget_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnForget_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
