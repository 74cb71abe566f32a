package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE TDF_DeltaList (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_TDF_DeltaList {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TDF_DeltaList(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TDF_DeltaList() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TDF_DeltaList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
