/*
 * Holds a native address with no behaviour; getCPtr returns it, or 0 for null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Hypr {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Hypr(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Hypr() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Hypr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
