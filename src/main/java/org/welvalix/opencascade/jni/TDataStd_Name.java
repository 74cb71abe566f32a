package org.welvalix.opencascade.jni;

import java.nio.channels.WritableByteChannel;

/**
* Attribute for name storage. Moreover, this class provides a set of static methods for working on the name itself.
*/
public class TDataStd_Name extends TDF_Attribute {
  /**
   * Address of the native TDataStd_Name itself. It is kept apart from the base-class address.
   */
  private transient long swigCPtr;

  protected TDataStd_Name(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast address, which may differ from cPtr, so each level calls
    // native code with the pointer it expects.
    super(OccJavaJNI.TDataStd_Name_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TDataStd_Name obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // swigCMemOwn is the field inherited from TDF_Attribute, so clearing it here is seen by
        // super.delete().
        swigCMemOwn = false;
        OccJavaJNI.delete_TDataStd_Name(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this level's address is cleared, to reset the base-class address as well.
    super.delete();
  }

  public static String GetID() {
    return OccJavaJNI.TDataStd_Name_GetID();
  }

  public TDataStd_Name() {
    this(OccJavaJNI.new_TDataStd_Name(), true);
  }

  /**
  * Set the string myString to <string>
  */
  public void Set(String S) {
    OccJavaJNI.TDataStd_Name_Set(swigCPtr, this, S);
  }

  /**
  * Sets an ID for <L>
  */
  public void SetID(String guid) {
    OccJavaJNI.TDataStd_Name_SetID__SWIG_0(swigCPtr, this, guid);
  }

  /**
  * Sets explicitly the default ID for <L>.
  */
  public void SetID() {
    OccJavaJNI.TDataStd_Name_SetID__SWIG_1(swigCPtr, this);
  }

  /**
  * Variable access
  */
  public String Get() {
    return OccJavaJNI.TDataStd_Name_Get(swigCPtr, this);
  }

  /**
  * Returns the GUID for the name <myID>.
  */
  public String ID() {
    return OccJavaJNI.TDataStd_Name_ID(swigCPtr, this);
  }

  /**
  * Prints the representation of <me> on <anOS>.
  */
  public WritableByteChannel Dump(WritableByteChannel anOS) {
    return OccJavaJNI.TDataStd_Name_Dump(swigCPtr, this, anOS);
  }

  /**
  * Finds, or creates, a name attribute on a <label>, and then sets name <string> to it.
  * The method returns the name attribute set on the label.
  */
  public static TDataStd_Name set(TDF_Label label, String string) {
    long cPtr = OccJavaJNI.TDataStd_Name_set__SWIG_0(TDF_Label.getCPtr(label), label, string);
    // Returns null when the native call yields 0. Otherwise the wrapper is non-owning.
    return (cPtr == 0) ? null : new TDataStd_Name(cPtr, false);
  }

  /**
  * Finds, or creates, a name attribute with the user-defined <guid>  on a <label>,  and then sets name <string> to it.
  * The method returns the name attribute set on the label.
  */
  public static TDataStd_Name set(TDF_Label label, String guid, String string) {
    long cPtr = OccJavaJNI.TDataStd_Name_set__SWIG_1(TDF_Label.getCPtr(label), label, guid, string);
    return (cPtr == 0) ? null : new TDataStd_Name(cPtr, false);
  }

  /**
  * Restore 'me' from 'with'.
  */
  public void restore(TDF_Attribute with) {
    OccJavaJNI.TDataStd_Name_restore(swigCPtr, this, TDF_Attribute.getCPtr(with), with);
  }

  /**
  * Attribute creator
  */
  public TDF_Attribute NewEmpty() {
    long cPtr = OccJavaJNI.TDataStd_Name_NewEmpty(swigCPtr, this);
    // The result is wrapped as a plain TDF_Attribute, not a TDataStd_Name, and without ownership.
    return (cPtr == 0) ? null : new TDF_Attribute(cPtr, false);
  }

  /**
  * Copies 'me' into 'into'
  */
  public void paste(TDF_Attribute into, SWIGTYPE_p_TDF_RelocationTable RT) {
    OccJavaJNI.TDataStd_Name_paste(swigCPtr, this, TDF_Attribute.getCPtr(into), into, SWIGTYPE_p_TDF_RelocationTable.getCPtr(RT));
  }

}
