/*
 * Declares the two write steps an entity provides: the directory-entry record and the
 * parameter-data record.
 */
package com.melrivel.iges.objects.internal;

import java.io.BufferedWriter;
import java.io.IOException;

public interface IgesEntityWritable
{
    public void writeDirectoryEntry( BufferedWriter writer ) throws IOException;
    public void writeParameterData( BufferedWriter writer ) throws IOException;
}
