/*
 * Carries one long handle for an XCAFDoc_NotesTool value; getCPtr exposes it, returning 0 for null
 * or for the no-argument constructor.
 */
package org.welvalix.opencascade.jni;

public class SWIGTYPE_p_XCAFDoc_NotesTool {
  private transient long swigCPtr;

  protected SWIGTYPE_p_XCAFDoc_NotesTool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_XCAFDoc_NotesTool() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_XCAFDoc_NotesTool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
