/*
 * Limits a chooser or listing to PDL library files by extension, while keeping folders visible.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/*
 * Filter for PDL files
 * 
 */
public class PDLFilter extends FileFilter implements java.io.FileFilter {

    private final String[] okFileExtensions = new String[]{"pdl"};

    @Override
    public boolean accept(File file) {
        // Directories pass so the chooser can descend into them.
        if (file.isDirectory()) return true;
        // Case is ignored: "parts.Pdl" is accepted, "parts.pdl.bak" is not.
        return Arrays.stream(okFileExtensions).anyMatch(okFileExtension -> file.getName().toLowerCase().endsWith("." + okFileExtension));
    }

    @Override
    public String getDescription() {
        return "Melrivel Designer Library Files (*.PDL)";
    }
}
