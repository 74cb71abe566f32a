/*
 * Stores one native address passed between JNI calls; getCPtr returns 0 for null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Elips2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Elips2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Elips2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Elips2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
