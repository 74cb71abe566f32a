/*
 * Wraps a bare native address so it can be passed to JNI calls. getCPtr returns it, or 0 for null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_TColStd_Array1OfReal {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TColStd_Array1OfReal(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TColStd_Array1OfReal() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TColStd_Array1OfReal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
