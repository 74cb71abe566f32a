/*
 * Marks an object that reports whether it should be written to IGES output.
 */
package com.melrivel.iges.translator;

public interface IsIgesWritable {

    public boolean isWriteToIges();

}
