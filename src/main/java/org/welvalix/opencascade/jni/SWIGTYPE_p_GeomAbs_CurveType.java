/*
 * Holds an opaque native address and offers no operations. getCPtr passes it to JNI calls and
 * returns 0 for a null holder.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_GeomAbs_CurveType {
  private transient long swigCPtr;

  protected SWIGTYPE_p_GeomAbs_CurveType(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_GeomAbs_CurveType() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_GeomAbs_CurveType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
