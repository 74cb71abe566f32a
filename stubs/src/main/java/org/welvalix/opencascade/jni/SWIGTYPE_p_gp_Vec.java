package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE gp_Vec (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_gp_Vec {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Vec(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Vec() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Vec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
