/*
 * Opaque holder for a native address, used only through getCPtr, which returns 0 when given null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_Standard_Real {
  private transient long swigCPtr;

  protected SWIGTYPE_p_Standard_Real(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_Standard_Real() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_Standard_Real obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
