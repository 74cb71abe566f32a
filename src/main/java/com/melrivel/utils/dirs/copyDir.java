/*
 * Copies a directory's whole tree into the destination directory through Commons IO, or copies a
 * single file to the destination file path.
 */
package com.melrivel.utils.dirs;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Copies a file or a whole directory tree.
 */
public final class copyDir {

    private copyDir() {
    }

    public static void copyDir(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            FileUtils.copyDirectory(source, destination);
        } else {
            FileUtils.copyFile(source, destination);
        }
    }
}
