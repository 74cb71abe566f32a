package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE CDM_Document (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_CDM_Document {
  private transient long swigCPtr;

  protected SWIGTYPE_p_CDM_Document(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_CDM_Document() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_CDM_Document obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
