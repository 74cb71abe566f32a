/*
 * Base for IFindCommonParents implementations, holding two files and a list of files that are
 * fixed at construction.
 */
package com.melrivel.things;

import java.io.File;
import java.util.List;

public abstract class AbstractCommonParentFinder implements IFindCommonParents
{
    protected final File oneFile;
    protected final File anotherFile;
    protected final List<File> files;

    public AbstractCommonParentFinder(File oneFile, File anotherFile, List<File> files)
    {
        this.oneFile = oneFile;
        this.anotherFile = anotherFile;
        this.files = files;
    }
}
