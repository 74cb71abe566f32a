/*
 * Decides whether a file is a PDA or DXF drawing for both Swing choosers and java.io listings,
 * with a static name-only check sharing one extension list.
 */
package com.melrivel.designerAPI;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

public class PDADXFFilter extends FileFilter implements java.io.FileFilter {

    /**
     * Directories are accepted by default so a chooser can still navigate into folders.
     */
    public PDADXFFilter() {
        allowDir = true ;
    }

    public PDADXFFilter(boolean allowDir) {
        this.allowDir = allowDir ;
    }

    private boolean allowDir ;

    private final static String[] okFileExtensions =
            new String[]{
                    "pda",
                    "dxf"
            };

    /**
     * Case-insensitive suffix test without the dot, so "a.EPDA" passes too.
     */
    public boolean accept(File file) {
        if(allowDir && file.isDirectory())
            return true ;

        return Arrays.stream(okFileExtensions)
                .anyMatch( okFileExtension -> file.getName().toLowerCase().endsWith( okFileExtension ) ) ;
    }

    public String getDescription() {
        return "Melrivel Designer Assembly Files (*.PDA/EPDA) DXF Flat Patterns (*.DXF)";
    }

    public static boolean isSupportedFileFormat( String fileName ) {

        if( fileName == null || fileName.equals("") || !fileName.contains(".") )
            return false;

        // The extension keeps its dot: "part.v2.DXF" gives ".DXF", which lowercases to ".dxf" and
        // matches.
        String ext = fileName.substring(fileName.lastIndexOf(".")) ;

        if( ext == null || ext.equals("") )
            return false;

        return Arrays.stream(okFileExtensions)
                .anyMatch( okFileExtension -> ext.toLowerCase().endsWith( okFileExtension ) ) ;
    }

}
