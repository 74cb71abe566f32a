/*
 * Accepts every directory, plus files whose lower-cased names end in one of seven cutout, DXF,
 * assembly or parser extensions, for both Swing choosers and java.io listings.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/*
 * Filter to select viewable files
 * 
 */
public class PDFilter extends FileFilter implements java.io.FileFilter {

    private final String[] okFileExtensions =
            new String[]{"pdc", "dxf", "pda", "pdp", "epda", "epdc", "epdp"};

    @Override
    public boolean accept(File file) {
        // Directories always pass, so the chooser can still navigate into folders.
        if (file.isDirectory()) return true;
        return Arrays.stream(okFileExtensions).anyMatch(okFileExtension -> file.getName().toLowerCase().endsWith(okFileExtension));
    }

    @Override
    public String getDescription() {
        return "Melrivel Designer Cutout Files (*.PDC/EPDC) | DXF Files (*.DXF) |Melrivel Designer Assembly Files (*.PDA/EPDA) | Melrivel Designer Parser Files (*.PDP/EPDP) ";
    }
}
