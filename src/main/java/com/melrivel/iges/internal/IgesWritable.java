/*
 * Common contract for values that write their own IGES text to a writer.
 */
package com.melrivel.iges.internal;

import java.io.BufferedWriter;
import java.io.IOException;

/** writes to iges */
public interface IgesWritable {
    void writeToIges(BufferedWriter writer) throws IOException;

}
