/*
 * Keeps a raw native address for JNI calls. The no-argument constructor sets it to 0, and getCPtr
 * maps null to 0.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_Geom_BSplineSurface {
  private transient long swigCPtr;

  protected SWIGTYPE_p_Geom_BSplineSurface(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_Geom_BSplineSurface() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_Geom_BSplineSurface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
