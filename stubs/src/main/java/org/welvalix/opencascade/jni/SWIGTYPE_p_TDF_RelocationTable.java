package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE TDF_RelocationTable (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_TDF_RelocationTable {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TDF_RelocationTable(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TDF_RelocationTable() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TDF_RelocationTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
