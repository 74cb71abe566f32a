/*
 * Keeps one opaque native address, read through getCPtr, which gives 0 for a null holder.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Circ2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Circ2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Circ2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Circ2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
