/*
 * Holds one long handle for a handle to a TCollection_HAsciiString; getCPtr returns it to callers,
 * and a null wrapper or one built with no arguments gives 0 instead.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_opencascade__handleT_TCollection_HAsciiString_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_opencascade__handleT_TCollection_HAsciiString_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_opencascade__handleT_TCollection_HAsciiString_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_opencascade__handleT_TCollection_HAsciiString_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
