/*
 * Carries one native address between JNI calls. The default constructor stores 0, and getCPtr
 * returns 0 for null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_TColgp_Array1OfVec2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TColgp_Array1OfVec2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TColgp_Array1OfVec2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TColgp_Array1OfVec2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
