/*
 * Decides which files a Swing file chooser or a java.io file listing shows. It accepts names
 * ending in pda or epda in any letter case, and it accepts directories unless the constructor
 * turned that off.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/*
 * Filter for PDA files
 * 
 */
public class PDAFilter extends FileFilter implements java.io.FileFilter {

    private boolean AllowDir;

    public PDAFilter() {
        AllowDir = true;
    }

    public PDAFilter(boolean AllowDir) {
        this.AllowDir = AllowDir;
    }

    private final String[] okFileExtensions = new String[]{"pda", "epda"};

    @Override
    public boolean accept(File file) {
        if (AllowDir) if (file.isDirectory()) return true;
        // This is a plain suffix test on the lower-cased name, so "Part.EPDA" passes.
        return Arrays.stream(okFileExtensions).anyMatch(okFileExtension -> file.getName().toLowerCase().endsWith(okFileExtension));
    }

    @Override
    public String getDescription() {

        return "Melrivel Designer Assembly Files (*.PDA/EPDA)";

    }
}
