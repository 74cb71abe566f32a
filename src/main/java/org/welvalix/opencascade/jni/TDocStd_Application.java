package org.welvalix.opencascade.jni;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Java handle to a native application. Its native memory is freed only by an explicit delete(),
 * since finalize() does nothing.
 */
public class TDocStd_Application {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TDocStd_Application(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TDocStd_Application obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free, so repeated delete() calls free at most
        // once.
        swigCMemOwn = false;
        OccJavaJNI.delete_TDocStd_Application(swigCPtr);
      }
      // Later calls on this wrapper pass address 0.
      swigCPtr = 0;
    }
  }

  /**
  * Empty Constructor
  */
  public TDocStd_Application() {
    this(OccJavaJNI.new_TDocStd_Application(), true);
  }

  /**
  * Returns true if there is a loaded document with path aPath.
  */
  public int IsInSession(String path) {
    // The native value is passed through as an int, not as a boolean.
    return OccJavaJNI.TDocStd_Application_IsInSession(swigCPtr, this, path);
  }

  /**
  * Returns the document of index aIndex in the session.
  * It raises  if aIndex is not included  in [1,
  * NbDocuments].
  */
  public void getDocument(int index, TDocStd_Document aDoc) {
    // The result is handed back through aDoc, and the method itself returns nothing. A null aDoc
    // is passed as address 0.
    OccJavaJNI.TDocStd_Application_getDocument(swigCPtr, this, index, TDocStd_Document.getCPtr(aDoc), aDoc);
  }

  /**
  * Creates a new document with format anInitialFormat.
  * The new document is returned in aDoc.
  */
  public void newDocument(String format, TDocStd_Document aDoc) {
    // As with getDocument, the new document is delivered through aDoc.
    OccJavaJNI.TDocStd_Application_newDocument(swigCPtr, this, format, TDocStd_Document.getCPtr(aDoc), aDoc);
  }

  /**
  * If the format of aDoc has not been set,
  * sets aFormat as the default format for saving and
  * retrieving the document. This format must have
  * been declared to the application if this isn't the
  * case an exception is raised.
  */
  public void initDocument(TDocStd_Document aDoc) {
    OccJavaJNI.TDocStd_Application_initDocument(swigCPtr, this, TDocStd_Document.getCPtr(aDoc), aDoc);
  }

  /**
  * Closes a document.
  */
  public void close(TDocStd_Document aDoc) {
    OccJavaJNI.TDocStd_Application_close(swigCPtr, this, TDocStd_Document.getCPtr(aDoc), aDoc);
  }

  /**
  * Creates a document aDoc by reading an existing one.
  */
  public PCDM_ReaderStatus open(String path, TDocStd_Document aDoc) {
    // The native status number is mapped to a PCDM_ReaderStatus constant. Check it before using
    // aDoc.
    return PCDM_ReaderStatus.swigToEnum(OccJavaJNI.TDocStd_Application_open__SWIG_0(swigCPtr, this, path, TDocStd_Document.getCPtr(aDoc), aDoc));
  }

  /**
  * Reads document from theIStream
  */
  public PCDM_ReaderStatus open(ReadableByteChannel theIStream, TDocStd_Document theDoc) {
    return PCDM_ReaderStatus.swigToEnum(OccJavaJNI.TDocStd_Application_open__SWIG_1(swigCPtr, this, theIStream, TDocStd_Document.getCPtr(theDoc), theDoc));
  }

  /**
  * Saves a document.
  */
  public PCDM_StoreStatus saveAs(TDocStd_Document aDoc, String path) {
    // Failure is reported only through the returned PCDM_StoreStatus.
    return PCDM_StoreStatus.swigToEnum(OccJavaJNI.TDocStd_Application_saveAs__SWIG_0(swigCPtr, this, TDocStd_Document.getCPtr(aDoc), aDoc, path));
  }

  /**
  * Saves document into theOStream
  */
  public PCDM_StoreStatus saveAs(TDocStd_Document theDoc, WritableByteChannel theOStream) {
    return PCDM_StoreStatus.swigToEnum(OccJavaJNI.TDocStd_Application_saveAs__SWIG_1(swigCPtr, this, TDocStd_Document.getCPtr(theDoc), theDoc, theOStream));
  }

  /**
   * Unlike saveAs, this overload takes no path.
   */
  public PCDM_StoreStatus save(TDocStd_Document aDoc) {
    return PCDM_StoreStatus.swigToEnum(OccJavaJNI.TDocStd_Application_save__SWIG_0(swigCPtr, this, TDocStd_Document.getCPtr(aDoc), aDoc));
  }

  /**
  * Saves a document.
  */
  public PCDM_StoreStatus saveAs(TDocStd_Document aDoc, String path, String theStatusMessage) {
    // theStatusMessage is a Java String and cannot be changed, so no text can come back to the
    // caller through it.
    return PCDM_StoreStatus.swigToEnum(OccJavaJNI.TDocStd_Application_saveAs__SWIG_2(swigCPtr, this, TDocStd_Document.getCPtr(aDoc), aDoc, path, theStatusMessage));
  }

  /**
  * Saves document into theOStream
  */
  public PCDM_StoreStatus saveAs(TDocStd_Document theDoc, WritableByteChannel theOStream, String theStatusMessage) {
    return PCDM_StoreStatus.swigToEnum(OccJavaJNI.TDocStd_Application_saveAs__SWIG_3(swigCPtr, this, TDocStd_Document.getCPtr(theDoc), theDoc, theOStream, theStatusMessage));
  }

  public PCDM_StoreStatus save(TDocStd_Document aDoc, String theStatusMessage) {
    return PCDM_StoreStatus.swigToEnum(OccJavaJNI.TDocStd_Application_save__SWIG_1(swigCPtr, this, TDocStd_Document.getCPtr(aDoc), aDoc, theStatusMessage));
  }

  /**
  * Callback from Open transaction
  */
  public void onOpenTransaction(TDocStd_Document theDoc) {
    OccJavaJNI.TDocStd_Application_onOpenTransaction(swigCPtr, this, TDocStd_Document.getCPtr(theDoc), theDoc);
  }

  /**
  * Callback from Commit transaction
  */
  public void onCommitTransaction(TDocStd_Document theDoc) {
    OccJavaJNI.TDocStd_Application_onCommitTransaction(swigCPtr, this, TDocStd_Document.getCPtr(theDoc), theDoc);
  }

  /**
  * Callback from Abort transaction
  */
  public void onAbortTransaction(TDocStd_Document theDoc) {
    OccJavaJNI.TDocStd_Application_onAbortTransaction(swigCPtr, this, TDocStd_Document.getCPtr(theDoc), theDoc);
  }

}
