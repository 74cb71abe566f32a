package com.melrivel.POS3000.utilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*
 * Filter for the CSV files the POS3000 readers save their bend data to
 *
 */
public class CSVFilter extends FileFilter implements java.io.FileFilter {

    @Override
    public boolean accept(File file) {
        // Directories pass so a file chooser can still browse into them. The extension check
        // ignores case, so DATA.CSV is accepted.
        if (file.isDirectory()) return true;
        return file.getName().toLowerCase().endsWith(".csv");
    }

    @Override
    public String getDescription() {
        return "Comma Separated Values (*.CSV)";
    }
}
