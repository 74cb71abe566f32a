/*
 * Keeps a single long handle for a handle to a TDF_DeltaOnAddition; getCPtr returns it to callers,
 * giving 0 when the wrapper is null or built without arguments.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnAddition_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnAddition_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnAddition_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_TDF_DeltaOnAddition_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
