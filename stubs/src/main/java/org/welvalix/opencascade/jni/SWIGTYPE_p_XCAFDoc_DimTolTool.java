package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE XCAFDoc_DimTolTool (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_XCAFDoc_DimTolTool {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XCAFDoc_DimTolTool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XCAFDoc_DimTolTool() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XCAFDoc_DimTolTool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
