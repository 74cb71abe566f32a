/*
 * Holds a native address with no operations; getCPtr returns 0 when given null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Cone {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Cone(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Cone() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Cone obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
