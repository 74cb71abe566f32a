package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's attribute of a document label (the CAD kernel is not rebuilt here). */
public class TDF_Attribute {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TDF_Attribute(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
    swigCMemOwn = cMemoryOwn;
  }

  protected static long getCPtr(TDF_Attribute attribute) {
    return attribute == null ? 0 : attribute.swigCPtr;
  }

  public synchronized void delete() {
    swigCPtr = 0;
    swigCMemOwn = false;
  }

  public String ID() {
    return "";
  }

  public void restore(TDF_Attribute with) {
  }

  public void paste(TDF_Attribute into, SWIGTYPE_p_TDF_RelocationTable relocationTable) {
  }
}
