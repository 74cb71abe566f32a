/*
 * Stores one transient long handle for a handle to a TDF_Attribute; getCPtr reads it back,
 * yielding 0 for a null wrapper or a default-built one.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_TDF_Attribute_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_TDF_Attribute_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_TDF_Attribute_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_TDF_Attribute_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
