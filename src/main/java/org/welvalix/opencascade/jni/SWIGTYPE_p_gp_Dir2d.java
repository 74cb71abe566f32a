/*
 * Opaque holder of a native address. The default constructor stores 0, and getCPtr maps null to 0.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Dir2d {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Dir2d(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Dir2d() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Dir2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
