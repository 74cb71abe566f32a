/*
 * FileLoadException subtype for DXF files; it passes the file, user message and log message
 * unchanged to its parent.
 */
package com.melrivel.io;

import java.io.File;

public class DXFFileLoadException extends FileLoadException
{
    public DXFFileLoadException(File file)
    {
        super(file);
    }
    
    public DXFFileLoadException(File file, String message, String logMessage)
    {
        super(file, message, logMessage);
    }
}
