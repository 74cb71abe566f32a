/*
 * Wraps a native document-tool attribute so Java code can reach it through the JNI calls in
 * OccJavaJNI. Each instance keeps a native address in swigCPtr, and the base TDF_Attribute keeps
 * an upcast copy, so base and derived calls both reach the same object. Most static helpers take
 * an access label and return either a new owning TDF_Label for a sub-label or a non-owning wrapper
 * for a tool, with null when the native call yields 0. Native memory is released only by an
 * explicit delete, because finalize does nothing.
 */
package org.welvalix.opencascade.jni;

public class XCAFDoc_DocumentTool extends TDF_Attribute {
  /**
   * Native address used by every instance call; set to 0 by delete, and also reported as 0 for a
   * null wrapper by getCPtr.
   */
  private transient long swigCPtr;

  protected XCAFDoc_DocumentTool(long cPtr, boolean cMemoryOwn) {
    // The base class stores the upcast pointer for its own calls, while this class keeps the
    // original pointer for calls specific to the tool.
    super(OccJavaJNI.XCAFDoc_DocumentTool_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XCAFDoc_DocumentTool obj) {
    // Mapping null to 0 lets callers pass a null wrapper straight into a native call as a null
    // pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Left empty so garbage collection never frees native memory, which means an owned object leaks
   * unless delete is called.
   */
  @Override
  protected void finalize() {
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a second delete finds swigCMemOwn false
        // and does not free the object twice.
        swigCMemOwn = false;
        OccJavaJNI.delete_XCAFDoc_DocumentTool(swigCPtr);
      }
      // The pointer is zeroed even for non-owned objects, so later instance calls pass 0 and not a
      // stale address.
      swigCPtr = 0;
    }
    // Lets the base class drop its own copy of the upcast pointer.
    super.delete();
  }

  public static String GetID() {
    return OccJavaJNI.XCAFDoc_DocumentTool_GetID();
  }

  public static TDF_Label DocLabel(TDF_Label acces) {
    // The true flag makes the returned label own its native copy. The other label getters below
    // follow the same pattern.
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_DocLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label ShapesLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_ShapesLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label ColorsLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_ColorsLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label LayersLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_LayersLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label DGTsLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_DGTsLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label MaterialsLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_MaterialsLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label ViewsLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_ViewsLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label ClippingPlanesLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_ClippingPlanesLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public static TDF_Label NotesLabel(TDF_Label acces) {
    return new TDF_Label(OccJavaJNI.XCAFDoc_DocumentTool_NotesLabel(TDF_Label.getCPtr(acces), acces), true);
  }

  public XCAFDoc_DocumentTool() {
    // The object is created natively and owned by this wrapper, so delete frees it.
    this(OccJavaJNI.new_XCAFDoc_DocumentTool(), true);
  }

  public void Init() {
    OccJavaJNI.XCAFDoc_DocumentTool_Init(swigCPtr, this);
  }

  @Override
  public String ID() {
    return OccJavaJNI.XCAFDoc_DocumentTool_ID(swigCPtr, this);
  }

  public static XCAFDoc_DocumentTool set(TDF_Label L, boolean IsAcces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_set__SWIG_0(TDF_Label.getCPtr(L), L, IsAcces);
    // The false flag means the wrapper never frees the attribute on delete. A 0 result becomes
    // null, so callers must check for null.
    return (cPtr == 0) ? null : new XCAFDoc_DocumentTool(cPtr, false);
  }

  public static XCAFDoc_DocumentTool set(TDF_Label L) {
    // Same as the overload above, but without passing the IsAcces flag to the native side.
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_set__SWIG_1(TDF_Label.getCPtr(L), L);
    return (cPtr == 0) ? null : new XCAFDoc_DocumentTool(cPtr, false);
  }

  public static boolean isXCAFDocument(TDocStd_Document Doc) {
    return OccJavaJNI.XCAFDoc_DocumentTool_isXCAFDocument(TDocStd_Document.getCPtr(Doc), Doc);
  }

  public static XCAFDoc_ShapeTool shapeTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_shapeTool(TDF_Label.getCPtr(acces), acces);
    return (cPtr == 0) ? null : new XCAFDoc_ShapeTool(cPtr, false);
  }

  public static XCAFDoc_ColorTool colorTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_colorTool(TDF_Label.getCPtr(acces), acces);
    return (cPtr == 0) ? null : new XCAFDoc_ColorTool(cPtr, false);
  }

  public static SWIGTYPE_p_XCAFDoc_LayerTool LayerTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_LayerTool(TDF_Label.getCPtr(acces), acces);
    // The returned wrapper type only carries the native pointer and offers no methods of its own.
    return (cPtr == 0) ? null : new SWIGTYPE_p_XCAFDoc_LayerTool(cPtr, false);
  }

  public static SWIGTYPE_p_XCAFDoc_DimTolTool DimTolTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_DimTolTool(TDF_Label.getCPtr(acces), acces);
    return (cPtr == 0) ? null : new SWIGTYPE_p_XCAFDoc_DimTolTool(cPtr, false);
  }

  public static SWIGTYPE_p_XCAFDoc_MaterialTool materialTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_materialTool(TDF_Label.getCPtr(acces), acces);
    return (cPtr == 0) ? null : new SWIGTYPE_p_XCAFDoc_MaterialTool(cPtr, false);
  }

  public static SWIGTYPE_p_XCAFDoc_ViewTool viewTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_viewTool(TDF_Label.getCPtr(acces), acces);
    return (cPtr == 0) ? null : new SWIGTYPE_p_XCAFDoc_ViewTool(cPtr, false);
  }

  public static SWIGTYPE_p_XCAFDoc_ClippingPlaneTool clippingPlaneTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_clippingPlaneTool(TDF_Label.getCPtr(acces), acces);
    return (cPtr == 0) ? null : new SWIGTYPE_p_XCAFDoc_ClippingPlaneTool(cPtr, false);
  }

  public static SWIGTYPE_p_XCAFDoc_NotesTool notesTool(TDF_Label acces) {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_notesTool(TDF_Label.getCPtr(acces), acces);
    return (cPtr == 0) ? null : new SWIGTYPE_p_XCAFDoc_NotesTool(cPtr, false);
  }

  @Override
  public void restore(TDF_Attribute with) {
    OccJavaJNI.XCAFDoc_DocumentTool_restore(swigCPtr, this, TDF_Attribute.getCPtr(with), with);
  }

  public TDF_Attribute NewEmpty() {
    long cPtr = OccJavaJNI.XCAFDoc_DocumentTool_NewEmpty(swigCPtr, this);
    // The copy comes back typed as the base TDF_Attribute and does not own the native object.
    return (cPtr == 0) ? null : new TDF_Attribute(cPtr, false);
  }

  @Override
  public void paste(TDF_Attribute into, SWIGTYPE_p_TDF_RelocationTable RT) {
    // The relocation table is passed only by its pointer, without the Java object that is passed
    // alongside the other arguments.
    OccJavaJNI.XCAFDoc_DocumentTool_paste(swigCPtr, this, TDF_Attribute.getCPtr(into), into, SWIGTYPE_p_TDF_RelocationTable.getCPtr(RT));
  }

}
