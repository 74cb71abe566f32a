/*
 * Checked exception carrying the file that failed to load and a log message kept apart from the
 * exception's own message.
 */
package com.melrivel.files;

import java.io.File;

public class FileLoadException extends Exception {

   private final File file;
   private final String logMessage;

   public FileLoadException(File file) {
      super();
      this.file = file;
      logMessage = "";
   }

   public FileLoadException(File file, String message, String logMessage) {
      super(message);
      this.file = file;
      this.logMessage = logMessage;
   }

   public String getLogMessage() {
      return logMessage;
   }
}
