package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE TCollection_AsciiString (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_TCollection_AsciiString {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TCollection_AsciiString(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TCollection_AsciiString() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TCollection_AsciiString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
