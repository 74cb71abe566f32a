package com.melrivel.io.svg;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Font helpers for SVG documents.
 */
public class SVGFontUtils {

    /**
     * The font families named in the document, from font-family attributes and styles, each once,
     * in the order they first appear, without quotes.
     */
    public static List<String> getFontsInSVGDoc(Document doc) {
        List<String> fonts = new ArrayList<>();
        // Every element comes in document order, so a font keeps the position of its first use.
        NodeList elements = doc.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            addFonts(fonts, element.getAttribute("font-family"));
            // On each element the font-family attribute is read before the style. A style without
            // font-family adds nothing.
            for (String declaration : element.getAttribute("style").split(";")) {
                String[] nameValue = declaration.split(":", 2);
                if (nameValue.length == 2 && nameValue[0].trim().equals("font-family")) {
                    addFonts(fonts, nameValue[1]);
                }
            }
        }
        return fonts;
    }

    private static void addFonts(List<String> fonts, String fontFamilyValue) {
        for (String font : fontFamilyValue.split(",")) {
            // Quotes anywhere in a name are removed, so "'Open Sans', serif" gives Open Sans and
            // serif.
            font = font.replace("'", "").replace("\"", "").trim();
            if (!font.isEmpty() && !fonts.contains(font)) {
                fonts.add(font);
            }
        }
    }
}
