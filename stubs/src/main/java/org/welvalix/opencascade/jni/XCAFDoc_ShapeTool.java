package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's shape tool of an XCAF document: labels for shapes, each shape's label holding its components (the CAD kernel is not rebuilt here). */

public class XCAFDoc_ShapeTool {
  private final List<TDF_Label> labels = new ArrayList<>();

  protected XCAFDoc_ShapeTool(long cPtr, boolean cMemoryOwn) {
  }

  protected static long getCPtr(XCAFDoc_ShapeTool tool) {
    return OccJavaJNI.handle(tool);
  }

  /**
   * makeAssembly is ignored; OpenCASCADE turns a compound into an assembly of components.
   */
  public TDF_Label AddShape(TopoDS_Shape shape, boolean makeAssembly) {
    TDF_Label label = new TDF_Label();
    label.shape = shape;
    labels.add(label);
    return label;
  }

  public TDF_Label AddComponent(TDF_Label assembly, TopoDS_Shape shape) {
    TDF_Label label = new TDF_Label();
    label.shape = shape;
    assembly.children.add(label);
    labels.add(label);
    return label;
  }

  /** The label of the shape, or a null label. */
  public TDF_Label FindShape(TopoDS_Shape shape) {
    for (TDF_Label label : labels) {
      if (label.shape.isSame(shape)) {
        return label;
      }
    }
    return new TDF_Label();
  }

  public void UpdateAssemblies() {
  }

  /** The stand-in makes no references: false, and the label given is left as it is. */
  public static boolean GetReferredShape(TDF_Label label, TDF_Label referred) {
    return false;
  }
}
