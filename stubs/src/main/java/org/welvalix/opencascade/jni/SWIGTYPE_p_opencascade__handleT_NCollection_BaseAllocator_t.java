package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE opencascade__handleT_NCollection_BaseAllocator_t (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
