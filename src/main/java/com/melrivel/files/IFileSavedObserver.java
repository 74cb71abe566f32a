/*
 * Callback invoked with a file once it has been saved.
 */
package com.melrivel.files;

import java.io.File;

public interface IFileSavedObserver {

   void onFileSaved(File file);
}
