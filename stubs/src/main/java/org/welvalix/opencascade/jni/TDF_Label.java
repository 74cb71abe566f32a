package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's label of a document's data tree; the stand-in keeps only a name and children (the CAD kernel is not rebuilt here). */

public class TDF_Label {
  private transient long swigCPtr;
  final List<TDF_Label> children = new ArrayList<>();
  String name = "";
  TopoDS_Shape shape;

  public TDF_Label() {
  }

  protected TDF_Label(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TDF_Label label) {
    if (label == null) {
      return 0;
    }
    if (label.swigCPtr == 0) {
      label.swigCPtr = OccJavaJNI.handle(label);
    }
    return label.swigCPtr;
  }

  public boolean IsNull() {
    return swigCPtr == 0 && shape == null;
  }

  public int NbChildren() {
    return children.size();
  }

  /** Indices start at 1, as in the kernel. */
  public TDF_Label FindChild(int index) {
    // Missing children come back null, not created as OpenCASCADE does.
    return index >= 1 && index <= children.size() ? children.get(index - 1) : new TDF_Label();
  }

  public String getName() {
    return name;
  }
}
