/*
 * Stores one long handle for an XSControl_Controller value; getCPtr hands it to callers, and both
 * null and the no-argument constructor give 0.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_XSControl_Controller {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XSControl_Controller(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XSControl_Controller() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XSControl_Controller obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
