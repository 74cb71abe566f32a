package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE TColStd_Array2OfReal (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_TColStd_Array2OfReal {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TColStd_Array2OfReal(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TColStd_Array2OfReal() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TColStd_Array2OfReal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
