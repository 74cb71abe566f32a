/*
 * Holds a native address and exposes it only through getCPtr, which yields 0 for a null argument.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_TColgp_Array1OfPnt2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TColgp_Array1OfPnt2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TColgp_Array1OfPnt2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TColgp_Array1OfPnt2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
