/*
 * Base for fonts that pair a family name with an AWT Font and report which styled variants exist;
 * subclasses answer the bold, italic and bold-italic questions, while hasStyle routes a style
 * constant to them.
 */
package com.melrivel.fonts;

import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;

public abstract class DesignerFont {
    private String fontFamily;
    private Font font;

    /**
     * With no font loaded, the family reads "unset" and hasStyle(Font.PLAIN) is false.
     */
    public DesignerFont(){this.fontFamily = "unset"; this.font = null;}

    public DesignerFont(String pathFont) throws IOException, FontFormatException {
        this.font = FileHelpers.loadFont(pathFont, true);
        this.fontFamily = font.getFamily();
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public abstract boolean hasBoldStyle();
    public abstract boolean hasItalicStyle();
    public abstract boolean hasBoldItalicStyle();

    /**
     * Bold plus italic is 3, the combined bit value; any value outside 0 to 3 is logged and
     * reported as unsupported.
     */
    public boolean hasStyle(int style) {
        switch (style) {
            case Font.PLAIN: return null != font;
            case Font.BOLD: return hasBoldStyle();
            case Font.ITALIC: return hasItalicStyle();
            case Font.BOLD+Font.ITALIC: return hasBoldItalicStyle();
            default: Logger.getInstance().addEntry("silly", style + " is not a font style"); return false;
        }
    }
}
