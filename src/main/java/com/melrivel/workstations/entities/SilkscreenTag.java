/*
 * Defines a text tag for silkscreen marks on top of AbstractWITag, passing the label "Silkscreen"
 * and the three font settings to the base class and then setting a fixed color string. Tags are
 * made by the font constructor, by the copy constructor behind copy(), or by importYAML, which
 * builds a tag from the font keys and then passes it with the map to importText2DHelper.
 */
package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.Map;

public class SilkscreenTag extends AbstractWITag {
    public SilkscreenTag(String fontFamily, String fontStyle, String fontSize, Parser parser)
            throws BadFormulaException, InvalidFinishException {
        super("Silkscreen", fontFamily, fontStyle, fontSize, parser);
        // Runs after the base constructor, so every tag made from font settings starts with this
        // fixed RGB color string.
        getColorComponent().setColorStr("(255, 255, 0)");
    }

    public SilkscreenTag(SilkscreenTag silkscreenTag) {
        super(silkscreenTag);
    }

    @Override
    public SilkscreenTag copy() {
        return new SilkscreenTag(this);
    }

    public static SilkscreenTag importYAML(Map<String, Object> attributeMap, Parser p) {
        SilkscreenTag t = makeInstanceForImport(attributeMap, p);
        importText2DHelper(attributeMap, t, p);
        return t;
    }

    protected static SilkscreenTag makeInstanceForImport(Map<String, Object> attributeMap, Parser p) {
        SilkscreenTag t = null;
        // fontFamily, fontStyle and fontSize must each be present with a non-null value, or
        // toString throws NullPointerException.
        String fontFamily = attributeMap.get("fontFamily").toString();
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();
        // If construction fails, the exception is logged (bad formulas at "minor", invalid
        // finishes at "debug") and t stays null, which is what gets returned.
        try {
            t = new SilkscreenTag(fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return t;
    }

    @Override
    public String toString() {
        return "SilkscreenTag{" +
                "color=" + getText() +
                '}';
    }
}
