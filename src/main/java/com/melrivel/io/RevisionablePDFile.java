/*
 * Pairs a file path string with an array of revision strings.
 */
package com.melrivel.io;

public class RevisionablePDFile {
    String pdFile;
    String[] newRevisions;
}
