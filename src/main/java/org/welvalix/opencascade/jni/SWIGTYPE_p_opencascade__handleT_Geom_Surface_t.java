/*
 * Keeps one transient long handle for a handle to a Geom_Surface; getCPtr returns it, yielding 0
 * when the wrapper is null or built without arguments.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_Geom_Surface_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_Geom_Surface_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_Geom_Surface_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_Geom_Surface_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
