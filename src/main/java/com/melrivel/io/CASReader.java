package com.melrivel.io;

import com.melrivel.things.IsExportable;

import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Load strategy for the old CAS design files, and helpers for reading their XML, used by the
 * things that read themselves from such files. A CAS file hides its content, and this version
 * holds no way to decode it, so loading one reports that it cannot be read.
 */
public class CASReader implements IsExportableFileLoadStrategy {

    /**
     * These are immutable single-element sets, returned directly by the getters.
     */
    private static final Set<String> extensions = Collections.singleton("cas");
    private static final Set<String> descriptions = Collections.singleton("Melrivel Designer CAS Files (*.CAS)");

    /**
     * @param parent the window the loading is done for; the file manager shows the load error
     */
    public CASReader(Window parent) {
    }

    @Override
    public IsExportable loadFile(File file) throws FileLoadException {
        // Every call throws, whatever the file. Nothing is read from disk and no model is built.
        throw new FileLoadException(file, "The CAS file " + file.getName() + " cannot be read: its content is hidden and "
                + "this version cannot decode it.", "CAS file not read: " + file.getPath());
    }

    @Override
    public Set<String> getExtensions() {
        return extensions;
    }

    @Override
    public Set<String> getFileFilterDescriptions() {
        return descriptions;
    }

    @Override
    public boolean needsSavingAfterImport() {
        return true;
    }

    /**
     * @return the text in the body of the element, trimmed: "<radius> 1.5 </radius>" gives "1.5"
     */
    public static String parseElementBodyText(Element element) {
        // getTextContent joins the text of nested elements too, so "<a> x<b>y</b> </a>" gives
        // "xy". A null element throws.
        return element.getTextContent().trim();
    }
}
