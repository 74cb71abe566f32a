/*
 * Wraps a native sequence of labels behind a Java handle: swigCPtr holds the native address and
 * swigCMemOwn records whether this wrapper must free it. Each operation forwards that address,
 * together with the wrapper itself, to a static OccJavaJNI call, so the native side does the work
 * and holds the state. Wrappers made by the public constructors own their native sequence. The
 * wrapper returned by Assign and the labels returned by the element accessors do not own theirs.
 * finalize is empty, so native memory is released only by an explicit delete().
 */
package org.welvalix.opencascade.jni;

public class TDF_LabelSequence {
  /**
   * Native address of the sequence; it becomes zero once delete() has run, and later calls then
   * pass zero to the native side.
   */
  private transient long swigCPtr;
  /**
   * True only for wrappers that must free their native sequence; delete() clears it before freeing
   * so the free cannot happen twice.
   */
  protected transient boolean swigCMemOwn;

  protected TDF_LabelSequence(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers hand a sequence to native calls; a null argument becomes address zero
   * instead of throwing in Java.
   */
  protected static long getCPtr(TDF_LabelSequence obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Left empty, so garbage collection never frees the native sequence and callers must call
   * delete() themselves.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
  }

  /**
   * Repeated calls are harmless: the first one frees an owned sequence and zeroes the pointer, and
   * later ones see zero and do nothing. For a non-owning wrapper only the pointer is cleared and
   * no native memory is freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_TDF_LabelSequence(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
  * Default constructor
  */
  public TDF_LabelSequence() {
    // Ownership is true here, so this wrapper is responsible for freeing the new native sequence
    // through delete().
    this(OccJavaJNI.new_TDF_LabelSequence__SWIG_0(), true);
  }

  public TDF_LabelSequence(SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t theAllocator) {
    this(OccJavaJNI.new_TDF_LabelSequence__SWIG_1(SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t.getCPtr(theAllocator)), true);
  }

  /**
  * Copy constructor - handles series copying
  */
  public TDF_LabelSequence(TDF_LabelSequence theOther) {
    // The result owns a newly built native sequence, so deleting it later leaves theOther
    // untouched.
    this(OccJavaJNI.new_TDF_LabelSequence__SWIG_2(getCPtr(theOther), theOther), true);
  }

  /**
  * Number of items
  */
  public int Size() {
    return OccJavaJNI.TDF_LabelSequence_Size(swigCPtr, this);
  }

  /**
  * Number of items
  */
  public int Length() {
    return OccJavaJNI.TDF_LabelSequence_Length(swigCPtr, this);
  }

  /**
  * Method for consistency with other collections.
  */
  public int Lower() {
    return OccJavaJNI.TDF_LabelSequence_Lower(swigCPtr, this);
  }

  /**
  * Method for consistency with other collections.
  */
  public int Upper() {
    return OccJavaJNI.TDF_LabelSequence_Upper(swigCPtr, this);
  }

  /**
  * Empty query
  */
  public boolean IsEmpty() {
    return OccJavaJNI.TDF_LabelSequence_IsEmpty(swigCPtr, this);
  }

  /**
  * Reverse items order
  */
  public void Reverse() {
    OccJavaJNI.TDF_LabelSequence_Reverse(swigCPtr, this);
  }

  /**
  * Exchange two items
  */
  public void Exchange(int I, int J) {
    OccJavaJNI.TDF_LabelSequence_Exchange(swigCPtr, this, I, J);
  }

  public static void delNode(SWIGTYPE_p_NCollection_SeqNode theNode, SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t theAl) {
    OccJavaJNI.TDF_LabelSequence_delNode(SWIGTYPE_p_NCollection_SeqNode.getCPtr(theNode), SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t.getCPtr(theAl));
  }

  /**
  * Clear the items.
  */
  public void Clear(SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t theAllocator) {
    OccJavaJNI.TDF_LabelSequence_Clear__SWIG_0(swigCPtr, this, SWIGTYPE_p_opencascade__handleT_NCollection_BaseAllocator_t.getCPtr(theAllocator));
  }

  public void Clear() {
    OccJavaJNI.TDF_LabelSequence_Clear__SWIG_1(swigCPtr, this);
  }

  /**
  * Handles series assignment
  */
  public TDF_LabelSequence Assign(TDF_LabelSequence theOther) {
    // The returned wrapper has ownership false, so calling delete() on it clears its pointer but
    // never frees the native object.
    return new TDF_LabelSequence(OccJavaJNI.TDF_LabelSequence_Assign(swigCPtr, this, getCPtr(theOther), theOther), false);
  }

  /**
  * Remove one item
  */
  public void Remove(int theIndex) {
    OccJavaJNI.TDF_LabelSequence_Remove__SWIG_0(swigCPtr, this, theIndex);
  }

  /**
  * Remove series of items
  */
  public void Remove(int theFromIndex, int theToIndex) {
    OccJavaJNI.TDF_LabelSequence_Remove__SWIG_1(swigCPtr, this, theFromIndex, theToIndex);
  }

  /**
  * Append one item at end
  */
  public void Append(TDF_Label theItem) {
    // The label's Java object is passed along with its address, which keeps it reachable for the
    // length of the native call.
    OccJavaJNI.TDF_LabelSequence_Append__SWIG_0(swigCPtr, this, TDF_Label.getCPtr(theItem), theItem);
  }

  /**
  * Append another sequence at end
  */
  public void Append(TDF_LabelSequence theSeq) {
    OccJavaJNI.TDF_LabelSequence_Append__SWIG_1(swigCPtr, this, getCPtr(theSeq), theSeq);
  }

  /**
  * Prepend one item at beginning
  */
  public void Prepend(TDF_Label theItem) {
    OccJavaJNI.TDF_LabelSequence_Prepend__SWIG_0(swigCPtr, this, TDF_Label.getCPtr(theItem), theItem);
  }

  /**
  * Prepend another sequence at beginning
  */
  public void Prepend(TDF_LabelSequence theSeq) {
    OccJavaJNI.TDF_LabelSequence_Prepend__SWIG_1(swigCPtr, this, getCPtr(theSeq), theSeq);
  }

  /**
  * Insert one item before theIndex position
  */
  public void InsertBefore(int theIndex, TDF_Label theItem) {
    OccJavaJNI.TDF_LabelSequence_InsertBefore__SWIG_0(swigCPtr, this, theIndex, TDF_Label.getCPtr(theItem), theItem);
  }

  /**
  * Insert another sequence before theIndex position
  */
  public void InsertBefore(int theIndex, TDF_LabelSequence theSeq) {
    OccJavaJNI.TDF_LabelSequence_InsertBefore__SWIG_1(swigCPtr, this, theIndex, getCPtr(theSeq), theSeq);
  }

  /**
  * Insert another sequence after theIndex position
  */
  public void InsertAfter(int theIndex, TDF_LabelSequence theSeq) {
    OccJavaJNI.TDF_LabelSequence_InsertAfter__SWIG_0(swigCPtr, this, theIndex, getCPtr(theSeq), theSeq);
  }

  /**
  * Insert one item after theIndex position
  */
  public void InsertAfter(int theIndex, TDF_Label theItem) {
    OccJavaJNI.TDF_LabelSequence_InsertAfter__SWIG_1(swigCPtr, this, theIndex, TDF_Label.getCPtr(theItem), theItem);
  }

  /**
  * Split in two sequences
  */
  public void Split(int theIndex, TDF_LabelSequence theSeq) {
    OccJavaJNI.TDF_LabelSequence_Split(swigCPtr, this, theIndex, getCPtr(theSeq), theSeq);
  }

  /**
  * first item access
  */
  public TDF_Label First() {
    // Element accessors wrap the returned label address with ownership false, so delete() on the
    // result never frees the element.
    return new TDF_Label(OccJavaJNI.TDF_LabelSequence_First(swigCPtr, this), false);
  }

  /**
  * first item access
  */
  public TDF_Label ChangeFirst() {
    return new TDF_Label(OccJavaJNI.TDF_LabelSequence_ChangeFirst(swigCPtr, this), false);
  }

  /**
  * last item access
  */
  public TDF_Label Last() {
    return new TDF_Label(OccJavaJNI.TDF_LabelSequence_Last(swigCPtr, this), false);
  }

  /**
  * last item access
  */
  public TDF_Label ChangeLast() {
    return new TDF_Label(OccJavaJNI.TDF_LabelSequence_ChangeLast(swigCPtr, this), false);
  }

  /**
  * Value access
  */
  public TDF_Label Value(int theIndex) {
    // theIndex reaches the native side unchecked, because Java performs no range test before the
    // call.
    return new TDF_Label(OccJavaJNI.TDF_LabelSequence_Value(swigCPtr, this, theIndex), false);
  }

  /**
  * Value access
  */
  public TDF_Label ChangeValue(int theIndex) {
    return new TDF_Label(OccJavaJNI.TDF_LabelSequence_ChangeValue(swigCPtr, this, theIndex), false);
  }

  /**
  * Set value
  */
  public void SetValue(int theIndex, TDF_Label theItem) {
    // As with Value, any check on theIndex happens natively, and the item's wrapper keeps its own
    // ownership flag.
    OccJavaJNI.TDF_LabelSequence_SetValue(swigCPtr, this, theIndex, TDF_Label.getCPtr(theItem), theItem);
  }

}
