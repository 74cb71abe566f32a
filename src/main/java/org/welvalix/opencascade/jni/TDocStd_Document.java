package org.welvalix.opencascade.jni;

/**
* Data structure provided as necessary medium between a TDF_Data datastructure representing data
* (and modelling algorithms) an interactive context representing AIS objects.
* 
* It also has undo/redo capabilities.
*/
public class TDocStd_Document {
  /**
   * Address of the native document. It is 0 after delete(). Only delete() frees the native
   * document, because finalize() is empty.
   */
  private transient long swigCPtr;
  /**
   * True for documents made by the public constructor. Wrappers returned by get() are non-owning.
   */
  protected transient boolean swigCMemOwn;

  protected TDocStd_Document(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TDocStd_Document obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free. Together with synchronized, this means
        // repeated or concurrent calls free the document at most once.
        swigCMemOwn = false;
        OccJavaJNI.delete_TDocStd_Document(swigCPtr);
      }
      // Later calls on this wrapper pass address 0.
      swigCPtr = 0;
    }
  }

  /**
  * Creates a DataStructure with storage format aStorageFormat
  * and no structure
  */
  public TDocStd_Document(String astorageformat) {
    // The new wrapper owns the native document and must be released with delete().
    this(OccJavaJNI.new_TDocStd_Document(astorageformat), true);
  }

  /**
  * internal use
  */
  public boolean IsSaved() {
    return OccJavaJNI.TDocStd_Document_IsSaved(swigCPtr, this);
  }

  /**
  * internal use
  */
  public boolean IsChanged() {
    return OccJavaJNI.TDocStd_Document_IsChanged(swigCPtr, this);
  }

  /**
  * internal use
  */
  public void SetSaved() {
    OccJavaJNI.TDocStd_Document_SetSaved(swigCPtr, this);
  }

  /**
  * internal use
  */
  public void SetSavedTime(int theTime) {
    // The time is passed through as a plain int, and GetSavedTime returns the same kind of value.
    OccJavaJNI.TDocStd_Document_SetSavedTime(swigCPtr, this, theTime);
  }

  /**
  * internal use
  */
  public int GetSavedTime() {
    return OccJavaJNI.TDocStd_Document_GetSavedTime(swigCPtr, this);
  }

  /**
  * Returns document Name
  */
  public String GetName() {
    return OccJavaJNI.TDocStd_Document_GetName(swigCPtr, this);
  }

  /**
  * Returns document Path
  */
  public String GetPath() {
    return OccJavaJNI.TDocStd_Document_GetPath(swigCPtr, this);
  }

  /**
  * Returns the main label of the data structure :
  * 0:1
  */
  public TDF_Label Main() {
    // The returned label is created as owning (true), unlike the labels handed out by
    // TDF_LabelSequence. Call delete() on it when done.
    return new TDF_Label(OccJavaJNI.TDocStd_Document_Main(swigCPtr, this), true);
  }

  /**
  * Returns a boolean indicating if the datastructure is
  * empty or not.
  */
  public boolean IsEmpty() {
    return OccJavaJNI.TDocStd_Document_IsEmpty(swigCPtr, this);
  }

  /**
  * Returns whether the current document is valid or not.
  * (the myData field data structure has been set or not)
  */
  public boolean IsValid() {
    return OccJavaJNI.TDocStd_Document_IsValid(swigCPtr, this);
  }

  /**
  * Adds a label to the list of attributes that have previously been modified.
  */
  public void SetModified(TDF_Label L) {
    // A null label is passed as address 0.
    OccJavaJNI.TDocStd_Document_SetModified(swigCPtr, this, TDF_Label.getCPtr(L), L);
  }

  /**
  * Stops the record of modifications
  */
  public void PurgeModified() {
    OccJavaJNI.TDocStd_Document_PurgeModified(swigCPtr, this);
  }

  /**
  * Returns the list of modified labels, whose attributes
  * were modified by a recent transaction.
  */
  public SWIGTYPE_p_TDF_LabelMap GetModified() {
    // This is a non-owning view of the document's label map, so delete() on it frees nothing.
    return new SWIGTYPE_p_TDF_LabelMap(OccJavaJNI.TDocStd_Document_GetModified(swigCPtr, this), false);
  }

  /**
  * Instanciates a new command if there is no open one
  */
  public void NewCommand() {
    OccJavaJNI.TDocStd_Document_NewCommand(swigCPtr, this);
  }

  /**
  * Returns true if there is an open command
  */
  public boolean HasOpenCommand() {
    return OccJavaJNI.TDocStd_Document_HasOpenCommand(swigCPtr, this);
  }

  /**
  * Opens a transaction if there is no transaction open
  * or aborts the current transaction
  */
  public void OpenCommand() {
    OccJavaJNI.TDocStd_Document_OpenCommand(swigCPtr, this);
  }

  /**
  * Commits a Delta after applying the indispensable to it
  */
  public boolean CommitCommand() {
    return OccJavaJNI.TDocStd_Document_CommitCommand(swigCPtr, this);
  }

  /**
  * Aborts the current transaction
  */
  public void AbortCommand() {
    OccJavaJNI.TDocStd_Document_AbortCommand(swigCPtr, this);
  }

  /**
  * Returns the undo limit.
  */
  public int GetUndoLimit() {
    return OccJavaJNI.TDocStd_Document_GetUndoLimit(swigCPtr, this);
  }

  /**
  * Sets the limit of available undos.
  * If 'L' is equal to 0, the number of Undos is
  * unlimited.
  */
  public void SetUndoLimit(int L) {
    OccJavaJNI.TDocStd_Document_SetUndoLimit(swigCPtr, this, L);
  }

  /**
  * Clears all the undos
  */
  public void ClearUndos() {
    OccJavaJNI.TDocStd_Document_ClearUndos(swigCPtr, this);
  }

  /**
  * Clears all the redos
  */
  public void ClearRedos() {
    OccJavaJNI.TDocStd_Document_ClearRedos(swigCPtr, this);
  }

  /**
  * Returns the number of available undos.
  */
  public int GetAvailableUndos() {
    return OccJavaJNI.TDocStd_Document_GetAvailableUndos(swigCPtr, this);
  }

  /**
  * Undoes a Delta of the document
  */
  public boolean Undo() {
    // GetAvailableUndos() tells beforehand whether there is anything to undo. GetAvailableRedos()
    // does the same for Redo().
    return OccJavaJNI.TDocStd_Document_Undo(swigCPtr, this);
  }

  /**
  * Returns the number of available redos.
  */
  public int GetAvailableRedos() {
    return OccJavaJNI.TDocStd_Document_GetAvailableRedos(swigCPtr, this);
  }

  /**
  * Redoes a Delta of the document
  */
  public boolean Redo() {
    return OccJavaJNI.TDocStd_Document_Redo(swigCPtr, this);
  }

  /**
  * Returns the sequence of undos
  */
  public SWIGTYPE_p_TDF_DeltaList GetUndos() {
    // The undo list is returned as a non-owning view. GetRedos behaves the same way.
    return new SWIGTYPE_p_TDF_DeltaList(OccJavaJNI.TDocStd_Document_GetUndos(swigCPtr, this), false);
  }

  /**
  * Returns the sequence of redos
  */
  public SWIGTYPE_p_TDF_DeltaList GetRedos() {
    return new SWIGTYPE_p_TDF_DeltaList(OccJavaJNI.TDocStd_Document_GetRedos(swigCPtr, this), false);
  }

  /**
  * Removes the first item of undos sequence
  */
  public void RemoveFirstUndo() {
    OccJavaJNI.TDocStd_Document_RemoveFirstUndo(swigCPtr, this);
  }

  /**
  * Inits delta compaction before invoking
  * PerformDeltaCompaction() method.
  * 
  * Multi-thread mode: This method requests exclusive
  * access to data framework.
  * <br>If access to framework is not available, this
  * method does nothing and returns Standard_False.
  * <br>After successfull completion it is necessary to
  * invoke PerformDeltaCompaction() to release frame
  * access for other threads.
  * 
  * The operation get a delta out of the Delta sequence
  * and resets the "before action" data structure. 
  * That will reduce the size of compacted undo.
  */
  public boolean InitDeltaCompaction() {
    // Only a true result may be followed by PerformDeltaCompaction(). That call is the one that
    // releases framework access again.
    return OccJavaJNI.TDocStd_Document_InitDeltaCompaction(swigCPtr, this);
  }

  /**
  * Applies the collected deltas to the "Before DS" and returns the flat delta to be compacted. 
  * After this method invoking data framework access
  * is released.
  * 
  * This method should be used only after successfull
  * invoking of InitDeltaCompaction().
  */
  public boolean PerformDeltaCompaction() {
    return OccJavaJNI.TDocStd_Document_PerformDeltaCompaction(swigCPtr, this);
  }

  /**
  * updates the references recorded by the attribute TDocStd_URLDepositoryList
  */
  public void UpdateReferences(SWIGTYPE_p_TCollection_AsciiString aDocEntry) {
    // A null entry is passed as address 0.
    OccJavaJNI.TDocStd_Document_UpdateReferences(swigCPtr, this, SWIGTYPE_p_TCollection_AsciiString.getCPtr(aDocEntry));
  }

  /**
  * Computes the recordered data, according to the
  * attribute XLink.
  * Requires an Associative Transcient Attributes system TNaming_Displacaments;
  */
  public void Recompute() {
    OccJavaJNI.TDocStd_Document_Recompute(swigCPtr, this);
  }

  /**
  * Returns the format of the document as stored in the framework
  * specified when creating the document.
  */
  public String StorageFormat() {
    return OccJavaJNI.TDocStd_Document_StorageFormat(swigCPtr, this);
  }

  /**
  * If this flag is false, second try of storing the document with empty labels,
  * the other parts of wich have changed, will fail.
  */
  public void SetEmptyLabelsSavingMode(boolean isAllowed) {
    OccJavaJNI.TDocStd_Document_SetEmptyLabelsSavingMode(swigCPtr, this, isAllowed);
  }

  /**
  * Returns true if the document can be saved with an empty labels(one or more).
  */
  public boolean EmptyLabelsSavingMode() {
    return OccJavaJNI.TDocStd_Document_EmptyLabelsSavingMode(swigCPtr, this);
  }

  /**
  * Change the storage format of a document.
  * Don't forget to save the document thereafter
  */
  public void ChangeStorageFormat(String newStorageFormat) {
    OccJavaJNI.TDocStd_Document_ChangeStorageFormat(swigCPtr, this, newStorageFormat);
  }

  /**
  * Returns true if Document is in nested transaction mode.
  */
  public boolean IsNestedTransactionMode() {
    return OccJavaJNI.TDocStd_Document_IsNestedTransactionMode(swigCPtr, this);
  }

  /**
  * Means that document can be modified only in transaction
  * For example
  * S.Open();  <legal>
  * ....
  * S.Abort(); or S.Commit(); <legal>
  * 
  * S.Open()   <not more legal>
  * S.Finish() <not more legal>
  * 
  * The document must be in the following form
  * 
  * S.Open();
  * ......
  * S.Abort(); or S.Finish();
  */
  public void SetModificationMode(boolean theTransactionOnly) {
    OccJavaJNI.TDocStd_Document_SetModificationMode(swigCPtr, this, theTransactionOnly);
  }

  /**
  * Returns document modification mode.
  */
  public boolean ModificationMode() {
    return OccJavaJNI.TDocStd_Document_ModificationMode(swigCPtr, this);
  }

  /**
  * Call it before closing the document.
  * Causes a delta recording (if it is necessary)
  * after the document had been saved automatically
  */
  public void BeforeClose() {
    OccJavaJNI.TDocStd_Document_BeforeClose(swigCPtr, this);
  }

  public TDocStd_Document get(TDF_Label L) {
    long cPtr = OccJavaJNI.TDocStd_Document_get(swigCPtr, this, TDF_Label.getCPtr(L), L);
    // Returns null when the native call yields 0. Otherwise the wrapper is non-owning, so delete()
    // on it does not free the document.
    return (cPtr == 0) ? null : new TDocStd_Document(cPtr, false);
  }

  public void setData(TDF_Data data) {
    OccJavaJNI.TDocStd_Document_setData(swigCPtr, this, TDF_Data.getCPtr(data), data);
  }

  public TDF_Data getData() {
    long cPtr = OccJavaJNI.TDocStd_Document_getData(swigCPtr, this);
    // Returns null when the native call yields 0. Otherwise the wrapper is a non-owning handle to
    // the data.
    return (cPtr == 0) ? null : new TDF_Data(cPtr, false);
  }

  public void update(SWIGTYPE_p_CDM_Document aToDocument, int aReferenceIdentifier, SWIGTYPE_p_Standard_Address aModifContext) {
    // Null arguments reach the native call as address 0, and aReferenceIdentifier is passed
    // through unchanged.
    OccJavaJNI.TDocStd_Document_update(swigCPtr, this, SWIGTYPE_p_CDM_Document.getCPtr(aToDocument), aReferenceIdentifier, SWIGTYPE_p_Standard_Address.getCPtr(aModifContext));
  }

  /**
  * Sets on/off nested transaction mode on document.
  */
  public void SetNestedTransactionMode(boolean isAllowed) {
    OccJavaJNI.TDocStd_Document_SetNestedTransactionMode(swigCPtr, this, isAllowed);
  }

}
