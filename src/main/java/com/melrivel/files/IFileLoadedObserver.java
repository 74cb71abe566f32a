/*
 * Callback invoked with a file once it has been loaded.
 */
package com.melrivel.files;

import java.io.File;

public interface IFileLoadedObserver {

   public void onFileLoaded(File file);
}
