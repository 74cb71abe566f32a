/*
 * Accepts directories, unless this is turned off, and files whose names end in one of three
 * Melrivel Designer extensions, ignoring case. Extending the Swing FileFilter and implementing
 * java.io.FileFilter lets one instance serve both a file chooser and File.listFiles. The static
 * check applies the same extension list to a path string.
 */
package com.melrivel.designerAPI;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/**
 * A filter that restricts the file types that can be selected.
 */
public class EPDACPFilter extends FileFilter implements java.io.FileFilter {

	/* directories are accepted by default */
	public EPDACPFilter() {
		allowDir = true;
	}
	

	public EPDACPFilter(boolean allowDir) {
		this.allowDir = allowDir;
	}
	private boolean allowDir;
	
	private static final String[] okFileExtensions = new String[] { "epda", "epdc", "epdp" };

	public boolean accept(File f) {
		if(allowDir && f.isDirectory()) {
			return true;
		} else {
			// Only the end of the name is tested, so a dot before the extension is not required.
			return Arrays.stream(okFileExtensions)
					.anyMatch(okFileExtension -> f.getName().toLowerCase().endsWith(okFileExtension));
		}
	}

	public String getDescription() {
		return "Melrivel Designer Assembly Files (*.EPDA) Melrivel Designer Component Files (*.EPDC) Melrivel Designer Parser Files (*.EPDP) ";
	}
	
	public static boolean isSupportedFileFormat(String fullPath) {
		if(fullPath == null || fullPath.equals("") || !fullPath.contains(".")) {
			return false;
		} else {
			// Takes the text from the last dot onward, e.g. "parts/box.EPDC" gives ".EPDC", which
			// lowercased ends with "epdc" and passes.
			String ext = fullPath.substring(fullPath.lastIndexOf('.'));
			
			if(ext == null || ext.equals("")) {
				return false;
			} else {
				return Arrays.stream(okFileExtensions).anyMatch(okFileExtension -> ext.toLowerCase().endsWith(okFileExtension));
			}
		}
	}
}
