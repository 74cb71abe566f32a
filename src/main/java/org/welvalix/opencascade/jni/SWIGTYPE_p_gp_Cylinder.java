/*
 * Wraps a bare native address for JNI use. getCPtr returns it, or 0 for a null holder.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_gp_Cylinder {
  private transient long swigCPtr;

  protected SWIGTYPE_p_gp_Cylinder(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_gp_Cylinder() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_gp_Cylinder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
