package com.melrivel.datamodel;

import com.melrivel.designer.reflection.Persist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * The picture of a premade work instruction, kept as a Base64 string so it is saved inside the
 * design file; the file name is kept when it was read from a file.
 */
@Persist
public class ImageWIData {

    @Persist
    private String fileName = "";
    @Persist
    private String imageString = "";

    public ImageWIData() {
    }

    /**
     * fileName stays empty, so getFileName returns "" for images not read from a file.
     */
    public ImageWIData(String imageString) {
        this.imageString = imageString;
    }

    /**
     * A missing path, a directory or a failed read all surface as FileNotFoundException, and
     * fileName is set only after a successful read.
     */
    public ImageWIData(File file) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException("Work instruction image not found: " + file);
        }
        try {
            this.imageString = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        } catch (IOException ex) {
            throw new FileNotFoundException("Work instruction image can't be read: " + file + " " + ex.getMessage());
        }
        this.fileName = file.getName();
    }

    public String getFileName() {
        return fileName;
    }

    public String getImageString() {
        return imageString;
    }
}
