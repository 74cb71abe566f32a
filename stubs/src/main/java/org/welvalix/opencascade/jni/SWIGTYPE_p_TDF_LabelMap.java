package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE TDF_LabelMap (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_TDF_LabelMap {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TDF_LabelMap(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TDF_LabelMap() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TDF_LabelMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
