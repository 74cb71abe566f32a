/*
 * Restricts a chooser or listing to IGES models, by either extension, still showing folders.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/*
 * Filter for IGES files
 * 
 */
public class IGSFilter extends FileFilter implements java.io.FileFilter {

    private final String[] okFileExtensions = new String[]{"igs", "iges"};

    @Override
    public boolean accept(File file) {
        // Folders always pass so navigation works.
        if (file.isDirectory()) return true;
        // Either extension is enough, in any case: "part.IGES" and "part.igs" both pass.
        return Arrays.stream(okFileExtensions).anyMatch(okFileExtension -> file.getName().toLowerCase().endsWith("." + okFileExtension));
    }

    @Override
    public String getDescription() {
        return "IGES Files (*.IGS/IGES)";
    }
}
