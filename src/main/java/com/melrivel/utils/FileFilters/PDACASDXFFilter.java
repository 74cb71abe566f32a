/*
 * Accepts directories (unless turned off through the constructor) and files whose lowercased name
 * ends with one of five fixed extensions, for both Swing file choosers and java.io listings.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PDACASDXFFilter extends FileFilter implements java.io.FileFilter
{
    private boolean AllowDir;

    public PDACASDXFFilter()
    {
        AllowDir = true;
    }
    
    public PDACASDXFFilter(boolean AllowDir)
    {
        this.AllowDir = AllowDir;
    }

    /**
     * Extensions carry no dot, so a name such as "xobj" ends with "obj" and is accepted.
     */
    private final String[] okFileExtensions =
    {
        "pda", "cas", "dxf", "stl", "obj",
    };

    @Override
    public boolean accept(File file)
    {
        if ((AllowDir) && (file.isDirectory()))
        {
            return true;
        }

        for (String extension : okFileExtensions)
        {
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
        // Fixed text, independent of okFileExtensions, with entries joined by '|' as in
        // IsExportableFileFilter.
        return "Melrivel Designer Assembly Files (*.PDA)|Melrivel Designer CAS Files (*.CAS)|DXF Flat Patterns (*.DXF)";
    }
}
