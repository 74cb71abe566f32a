/*
 * Stores a native address for JNI calls; getCPtr returns it, or 0 for null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Ax2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Ax2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Ax2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Ax2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
