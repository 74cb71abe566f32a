/*
 * Wraps a user-supplied font whose whole file is kept as a Base64 string, so exportPD can store it
 * and loadEncoded can rebuild it. Both loadFile and importYaml funnel into loadEncoded, which
 * decodes the bytes, builds the AWT Font and keeps the encoded text alongside it.
 */
package com.melrivel.fonts;

import com.melrivel.logger.Logger;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * UserFont
 * A font supplied by the user, kept as a base64 encoded font file
 */
public class UserFont extends DesignerFont {

    /**
     * Base64 text of the font file bytes, exactly as loadFile encoded it or loadEncoded received
     * it.
     */
    private String ttfFile;

    public UserFont(){}

    public UserFont(Font font, String ttf){
        setFont(font);
        this.setFontFamily(font.getFamily());
        this.ttfFile = ttf;
    }

    public UserFont(File file){

    }

    /**
     * Always ends in .ttf, even for a font read from an .otf file.
     */
    public String getFontFileName() {
        return this.getFontFamily() + ".ttf";
    }

    public String getFontFile() {
        return this.ttfFile;
    }

    /**
     * No styled variants are held, so DesignerFont.hasStyle reports only the plain style.
     */
    @Override
    public boolean hasBoldStyle() {
        return false;
    }

    @Override
    public boolean hasItalicStyle() {
        return false;
    }

    @Override
    public boolean hasBoldItalicStyle() {
        return false;
    }

    /**
     * One entry mapping the family name to the Base64 text, the form loadEncoded accepts back.
     */
    public Map<String, Object> exportPD() {
        Map<String, Object> topMap = new LinkedHashMap<String, Object>();
        topMap.put(this.getFontFamily(), this.ttfFile);

        return topMap;
    }

    public static Optional<UserFont> importYaml(String ttfFile) {

        return loadEncoded(ttfFile);
    }

    /**
     * Decodes the stored text and writes the raw bytes to the file; a write failure is logged as
     * minor instead of being thrown.
     */
    public void exportTTFFile(File file){
        byte[] bytes = Base64.getDecoder().decode(ttfFile);
        try (ByteArrayInputStream is = new ByteArrayInputStream(bytes)) {
            FileUtils.writeByteArrayToFile(file, bytes);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "couldn't get font from string");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    public static Optional<UserFont> loadFile(File file) {
        // The extension test ignores case, so "Font.OTF" passes; any other name is logged and
        // yields an empty result.
        if (file.getName().toLowerCase().endsWith(".ttf") || file.getName().toLowerCase().endsWith(".otf")) {
            try (InputStream is =  new FileInputStream(file)){
                byte[] bytes = IOUtils.toByteArray(is);

                String ttfFile = Base64.getEncoder().encodeToString(bytes);
                return loadEncoded(ttfFile);

            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "could not load " + file.getPath());
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("minor", "tried to load file " + file.getName() + " as a font");
        }

        return Optional.empty();
    }

    public static Optional<UserFont> loadEncoded(String ttfEncoded) {
        // Decoding runs outside the try, so text that is not valid Base64 raises
        // IllegalArgumentException to the caller instead of giving an empty result.
        byte[] bytes = Base64.getDecoder().decode(ttfEncoded);
        try (ByteArrayInputStream is = new ByteArrayInputStream(bytes)) {
            // Bytes from .otf files are also read with the TRUETYPE_FONT format; parse or read
            // errors are logged and give an empty Optional.
            Font fileFont = Font.createFont(Font.TRUETYPE_FONT, is);
            if (null != fileFont) {
                return Optional.of(new UserFont(fileFont, ttfEncoded));
            }
        }  catch (FontFormatException|IOException ex) {
            Logger.getInstance().addEntry("minor", "couldn't get font from string");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }


        return Optional.empty();
    }
}
