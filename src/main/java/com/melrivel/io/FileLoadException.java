/*
 * Checked exception holding the file that failed to load and a log message kept apart from the
 * user message. The one-argument constructor leaves the message null and the log message empty.
 */
package com.melrivel.io;

import java.io.File;

public class FileLoadException extends Exception
{
    private final File file;
    private final String logMessage;
    
    public FileLoadException(File file)
    {
        this.file = file;
        this.logMessage = "";
    }
    
    public FileLoadException(File file, String message, String logMessage)
    {
        super(message);
        this.file = file;
        this.logMessage = logMessage;
    }

    public String getLogMessage()
    {
        return logMessage;
    }
    
}
