/*
 * Contract for format-specific loaders. Each loader reports its extensions, its file-chooser
 * descriptions and whether an import must be saved. canLoadFile picks a loader by checking whether
 * the file's extension is in that set.
 */
package com.melrivel.io;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.things.IsExportable;
import com.melrivel.utils.StringHelpers;

import java.io.File;
import java.util.Set;

public interface IsExportableFileLoadStrategy
{
    public default boolean canLoadFile(File file)
    {
        // Matching is exact set membership on whatever getExtension returns.
        String extension = StringHelpers.getExtension(file);
        return getExtensions().contains(extension);
    }

    public IsExportable loadFile(File file) throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException;

    public Set<String> getExtensions();

    public Set<String> getFileFilterDescriptions();
    
    public boolean needsSavingAfterImport();
}
