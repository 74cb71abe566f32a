/*
 * Holds one long handle for an XCAFDoc_LayerTool value; getCPtr reads it back, giving 0 for a null
 * wrapper or one built with no arguments.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_XCAFDoc_LayerTool {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XCAFDoc_LayerTool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XCAFDoc_LayerTool() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XCAFDoc_LayerTool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
