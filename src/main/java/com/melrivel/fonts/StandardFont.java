/*
 * Loads a bundled font family from the classpath under com/melrivel/fonts/<family>/, where the
 * plain file is required and the -Bold, -Italic and -BoldItalic files are optional. Each variant
 * getter falls back to the plain font when its variant is absent, so callers get the plain Font
 * instead of nothing.
 */
package com.melrivel.fonts;

import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.util.Optional;

/**
 * StandardFont
 * Font supplied with application
 * Follows a naming convention of FamilyName.otf and FamilyName-XXX.otf
 */
public class StandardFont extends DesignerFont {

    /**
     * Empty when the matching file was missing or could not be read at construction.
     */
    private Optional<Font> boldFont;
    private Optional<Font> italicFont;
    private Optional<Font> boldItalicFont;

    public StandardFont(String family, boolean isTTF) throws IOException, FontFormatException {
        // The plain file must load, or the IOException or FontFormatException ends construction;
        // for family "Foo" with isTTF false, this reads com/melrivel/fonts/Foo/Foo.otf.
        super("com/melrivel/fonts/" + family + "/" + family + (isTTF ? ".ttf" : ".otf"));
        // Replaces the family name read from the font file with the family argument.
        setFontFamily(family);

        String ext = isTTF ? ".ttf" : ".otf";
        this.boldFont = loadSubOptionalFont("com/melrivel/fonts/" + family + "/" + family  + "-Bold" + ext);
        this.italicFont = loadSubOptionalFont("com/melrivel/fonts/" + family + "/" + family  + "-Italic" + ext);
        this.boldItalicFont = loadSubOptionalFont("com/melrivel/fonts/" + family + "/" + family  + "-BoldItalic" + ext);
    }

    /**
     * Any load failure becomes an empty Optional, so a missing variant never fails the
     * constructor; the loader gets false as its second argument, where the plain font got true.
     */
    private Optional<Font> loadSubOptionalFont(String classPathToFont) {
        try {
            return Optional.of(FileHelpers.loadFont(classPathToFont, false));
        } catch (IOException | FontFormatException ex) {
            return Optional.empty();
        }
    }

    public Font getWithStyle(int style, float size) {
        return getWithStyle(style).deriveFont(size);
    }

    /**
     * Styles outside the four known constants return the plain font without logging.
     */
    public Font getWithStyle(int style) {
        switch (style) {
            case Font.PLAIN: return getFont();
            case Font.BOLD: return getBoldFont();
            case Font.ITALIC: return getItalicFont();
            case Font.BOLD + Font.ITALIC: return getBoldItalicFont();
            default: return getFont();
        }
    }

    @Override
    public boolean hasBoldStyle() {
        return this.boldFont.isPresent();
    }

    /**
     * Unlike the italic getters, this fallback logs nothing.
     */
    public Font getBoldFont() {
        if (hasBoldStyle()) {
            return boldFont.get();
        }
        else {
            return getFont();
        }
    }
    /**
     * Optional.of rejects null, so passing null throws NullPointerException.
     */
    public void setBoldFont(Font font) {
        this.boldFont = Optional.of(font);
    }


    @Override
    public boolean hasItalicStyle() {
        return this.italicFont.isPresent();
    }

    public Font getItalicFont() {
        if (!hasItalicStyle()) {
            Logger.getInstance().addEntry("debug", "Tried to get italic font for " + this.getFontFamily() + " which does not have italic font");
            return this.getFont();
        }
        return italicFont.get();
    }

    public void setItalicFont(Font font) {
        this.italicFont = Optional.of(font);
    }


    @Override
    public boolean hasBoldItalicStyle() {
        return this.boldItalicFont.isPresent();
    }
    public Font getBoldItalicFont() {
        if (!hasBoldItalicStyle()) {
            Logger.getInstance().addEntry("debug", "Tried to get bold italic font for " + this.getFontFamily() + " which does not have bold italic font");
            return this.getFont();
        }
        return boldItalicFont.get();
    }

    public void setBoldItalicFont(Font font) {
        this.boldItalicFont = Optional.of(font);
    }


}
