package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE Standard_Address (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_Standard_Address {
  private transient long swigCPtr;

  protected SWIGTYPE_p_Standard_Address(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_Standard_Address() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_Standard_Address obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
