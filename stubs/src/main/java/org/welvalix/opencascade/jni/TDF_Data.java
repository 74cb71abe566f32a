package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's data tree of a document (the CAD kernel is not rebuilt here). */
public class TDF_Data {
  private transient long swigCPtr;

  protected TDF_Data(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TDF_Data data) {
    return data == null ? 0 : data.swigCPtr;
  }
}
