/*
 * Keeps a single transient long handle for an XCAFDoc_MaterialTool value; getCPtr returns it, or 0
 * when the wrapper is null or default-built.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_XCAFDoc_MaterialTool {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XCAFDoc_MaterialTool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XCAFDoc_MaterialTool() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XCAFDoc_MaterialTool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
