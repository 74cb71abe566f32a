/*
 * Stores one native address with no behaviour of its own. getCPtr reads it back, giving 0 when the
 * holder is null.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_Geom_BezierSurface {
  private transient long swigCPtr;

  protected SWIGTYPE_p_Geom_BezierSurface(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_Geom_BezierSurface() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_Geom_BezierSurface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
