package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE TColgp_Array2OfPnt (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_TColgp_Array2OfPnt {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TColgp_Array2OfPnt(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TColgp_Array2OfPnt() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TColgp_Array2OfPnt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
