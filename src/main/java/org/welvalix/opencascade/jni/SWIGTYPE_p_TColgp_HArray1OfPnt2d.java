/*
 * Opaque native address holder with no methods beyond getCPtr, which maps a null holder to 0.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_TColgp_HArray1OfPnt2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_TColgp_HArray1OfPnt2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_TColgp_HArray1OfPnt2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_TColgp_HArray1OfPnt2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
