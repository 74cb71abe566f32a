package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE XCAFDoc_ClippingPlaneTool (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_XCAFDoc_ClippingPlaneTool {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XCAFDoc_ClippingPlaneTool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XCAFDoc_ClippingPlaneTool() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XCAFDoc_ClippingPlaneTool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
