/*
 * Accepts files whose lowercased name ends with any extension gathered from registered loaders,
 * for use with both Swing file choosers and java.io file listings. addIsExportableFileLoader
 * merges each loader's extensions and descriptions into two sets. accept checks the directory rule
 * first and the extension set second. getDescription joins the descriptions with '|'.
 */
package com.melrivel.utils.FileFilters;

import com.melrivel.io.IsExportableFileLoadStrategy;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public class IsExportableFileFilter extends FileFilter implements java.io.FileFilter
{

    /**
     * With no loader added, accept passes only directories (when allowed) and the description is
     * empty.
     */
    public void addIsExportableFileLoader(IsExportableFileLoadStrategy loader)
    {
        // Sets drop duplicates, so two loaders sharing an extension leave one copy.
        okFileExtensions.addAll(loader.getExtensions());
        descriptions.addAll(loader.getFileFilterDescriptions());
        
    }
    private final boolean AllowDir;

    public IsExportableFileFilter()
    {
        AllowDir = true;
        okFileExtensions = new HashSet<>();
        descriptions = new HashSet<>();
    }
    
    public IsExportableFileFilter(boolean AllowDir)
    {
        this.AllowDir = AllowDir;
        okFileExtensions = new HashSet<>();
        descriptions = new HashSet<>();

    }

    private Set<String> okFileExtensions;
    private Set<String> descriptions;

    @Override
    public boolean accept(File file)
    {
        if ((AllowDir) && (file.isDirectory()))
        {
            return true;
        }

        for (String extension : okFileExtensions)
        {
            // Only the file name is lowercased, so a stored extension matches only if it is stored
            // in lower case. A stored extension without a leading dot also matches names that
            // merely end in those letters.
            if (file.getName().toLowerCase().endsWith(extension))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription()
    {
        StringBuilder descriptionBuilder = new StringBuilder("");
        // HashSet iteration order is unspecified, so the joined descriptions need not follow the
        // order the loaders were added.
        Iterator iter = descriptions.iterator();

        // The first item is appended without a separator so '|' falls only between items, e.g. {A,
        // B} gives "A|B".
        if (iter.hasNext())
        {
            descriptionBuilder.append(iter.next().toString());
        }
        while (iter.hasNext())
        {
            descriptionBuilder.append("|");
            descriptionBuilder.append(iter.next().toString());
        }
        return descriptionBuilder.toString();
    }
}
