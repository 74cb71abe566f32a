/*
 * Keeps an opaque native address. getCPtr reads it back and returns 0 for a null holder.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Lin2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Lin2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Lin2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Lin2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
