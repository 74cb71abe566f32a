package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE NCollection_SeqNode (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_NCollection_SeqNode {
  private transient long swigCPtr;

  protected SWIGTYPE_p_NCollection_SeqNode(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_NCollection_SeqNode() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_NCollection_SeqNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
