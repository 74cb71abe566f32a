/*
 * Writes a fixed start section: one line of blank data columns, then "S" with sequence number 1,
 * then the line end.
 */
package com.melrivel.iges.internal;

import com.melrivel.utils.Constants;

import java.io.BufferedWriter;
import java.io.IOException;

public class StartData implements IgesWritable
{
    @Override
    public void writeToIges(BufferedWriter writer) throws IOException
    {
        writer.write("                                                                        S      1");
        writer.write(Constants.eol);
    }
}
