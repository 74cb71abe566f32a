/*
 * Registers the obj extension and its file-chooser description, so OBJ files are offered and
 * matched by canLoadFile. Loading, however, throws UnsupportedOperationException, an unchecked
 * exception outside the declared checked ones.
 */
package com.melrivel.io;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.things.IsExportable;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ObjFileLoaderStrategy implements IsExportableFileLoadStrategy
{

    @Override
    public IsExportable loadFile(File file) throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
    {
        // A caller that picks this loader by extension receives this runtime exception instead of
        // a FileLoadException, so catching only the declared types will not stop it.
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getExtensions()
    {
        Set<String> extensions = new HashSet<>();
        extensions.add("obj");
        return extensions;
    }

    @Override
    public Set<String> getFileFilterDescriptions()
    {
        Set<String> descriptions = new HashSet<>();
        descriptions.add("(*.obj)");
        return descriptions;
    }

    @Override
    public boolean needsSavingAfterImport()
    {
        return true;
    }

}
