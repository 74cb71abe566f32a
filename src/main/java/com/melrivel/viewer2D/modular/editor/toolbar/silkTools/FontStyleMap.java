/*
 * Translates between the four style names shown in the toolbar and AWT Font style flags, and lists
 * which of those names a font family offers. getString and getStyle are plain lookups in one
 * static table. getStyleStrsFor and isValidStyleFor ask FontFamilies for a DesignerFont and fall
 * back to "Regular" alone when the family is unknown.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.fonts.DesignerFont;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FontStyleMap {

    /**
     * Filled once in the static block below; Bold Italic combines two flags, so its value is 1 | 2
     * = 3.
     */
    private static final HashMap<String, Integer> STYLE_MAP;

    static {
        STYLE_MAP = new HashMap<>();
        STYLE_MAP.put("Regular", Font.PLAIN);
        STYLE_MAP.put("Bold", Font.BOLD);
        STYLE_MAP.put("Italic", Font.ITALIC);
        STYLE_MAP.put("Bold Italic", Font.BOLD | Font.ITALIC);
    }

    /**
     * Reverse lookup by scanning every entry; a style with no entry, such as null or 4, yields
     * null.
     */
    public static String getString(Integer style) {
        for (Object o : STYLE_MAP.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (((Integer) entry.getValue()).equals(style)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * Names not in the table, including null, fall back to Font.PLAIN.
     */
    public static Integer getStyle(String s) {
        int style = Font.PLAIN;
        if (STYLE_MAP.containsKey(s)) {
            style = STYLE_MAP.get(s);
        }
        return style;
    }

    /**
     * Order follows HashMap iteration, not the order the names were put in.
     */
    public static String[] getStyleStrs() {
        String[] strings = new String[STYLE_MAP.size()];
        STYLE_MAP.keySet().toArray(strings);
        return strings;
    }

    /**
     * "Regular" is always first; an unknown family yields just {"Regular"}.
     */
    public static String[] getStyleStrsFor(String fontFamily) {
        Optional<DesignerFont> opFont = FontFamilies.getDesignerFont(fontFamily);
        List<String> styles = new ArrayList<>();
        styles.add("Regular");
        if (opFont.isPresent()) {
            DesignerFont font = opFont.get();
            if (font.hasBoldStyle()) styles.add("Bold");
            if (font.hasItalicStyle()) styles.add("Italic");
            if (font.hasBoldItalicStyle()) styles.add("Bold Italic");
        }
        return styles.toArray(new String[styles.size()]);
    }

    /**
     * For an unknown family only "Regular" passes; otherwise the name goes through getStyle, so an
     * unrecognised name is checked as plain.
     */
    public static boolean isValidStyleFor(String style, String fontFamily) {
        Optional<DesignerFont> opFont = FontFamilies.getDesignerFont(fontFamily);
        if (!opFont.isPresent()) return style.equals("Regular");
        DesignerFont font = opFont.get();
        return font.hasStyle(FontStyleMap.getStyle(style));
    }

    public static boolean isValidStyleFor(int style, String fontFamily) {
        return isValidStyleFor(FontStyleMap.getString(style), fontFamily);
    }

}
