/*
 * Limits a chooser or listing to STEP models under either extension, keeping folders visible.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/*
 * Filter for STEP files
 * 
 */
public class StepFilter extends FileFilter implements java.io.FileFilter {

    private final String[] okFileExtensions = new String[]{"step", "stp"};

    @Override
    public boolean accept(File file) {
        // Directories are accepted so navigation works.
        if (file.isDirectory()) return true;
        // Either ".step" or ".stp" in any case is enough, so "box.STP" passes.
        return Arrays.stream(okFileExtensions).anyMatch(okFileExtension -> file.getName().toLowerCase().endsWith("." + okFileExtension));
    }

    @Override
    public String getDescription() {
        return "STEP Files (*.STEP/STP)";
    }
}
