/*
 * Opaque wrapper around one native address; getCPtr returns it, or 0 when given null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Parab2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Parab2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Parab2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Parab2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
