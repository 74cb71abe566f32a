/*
 * Holds a transient long handle for an XCAFDoc_ViewTool value; getCPtr reads it, yielding 0 for a
 * null wrapper or a default-built one.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_XCAFDoc_ViewTool {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XCAFDoc_ViewTool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XCAFDoc_ViewTool() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XCAFDoc_ViewTool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
