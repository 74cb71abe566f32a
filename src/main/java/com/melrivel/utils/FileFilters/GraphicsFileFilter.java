package com.melrivel.utils.FileFilters;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/*
 * Filter for the graphics that can be placed on a face: SVG files and the pictures ImageIO reads
 * 
 */
public class GraphicsFileFilter extends FileFilter implements java.io.FileFilter {

    /**
     * Built once per filter from "svg" and every suffix the installed ImageIO readers report,
     * lowercased with duplicates removed, so the list depends on the runtime's readers.
     */
    private final String[] okFileExtensions = Stream.concat(Stream.of("svg"), Arrays.stream(ImageIO.getReaderFileSuffixes()))
            .map(String::toLowerCase).distinct().toArray(String[]::new);

    @Override
    public boolean accept(File file) {
        // Directories always pass so the chooser can still open folders.
        if (file.isDirectory()) return true;
        return Arrays.stream(okFileExtensions).anyMatch(okFileExtension -> file.getName().toLowerCase().endsWith("." + okFileExtension));
    }

    @Override
    public String getDescription() {
        return "Graphics Files (*.SVG, images)";
    }
}
