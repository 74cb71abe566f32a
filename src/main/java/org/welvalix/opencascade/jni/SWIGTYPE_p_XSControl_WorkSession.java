/*
 * Keeps a single long handle for an XSControl_WorkSession value; getCPtr returns it, or 0 when the
 * wrapper is null or default-built.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_XSControl_WorkSession {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XSControl_WorkSession(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XSControl_WorkSession() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XSControl_WorkSession obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
