package com.melrivel.io;

import org.w3c.dom.Element;

/**
 * Helpers for reading the XML of the old CAS design files, used by the things that read
 * themselves from such files.
 */
public class CASReader {

    /**
     * @return the text in the body of the element, trimmed: "<radius> 1.5 </radius>" gives "1.5"
     */
    public static String parseElementBodyText(Element element) {
        return element.getTextContent().trim();
    }
}
