/*
 * Wraps a DesignerColor to give fastener material colours. There is a fixed set of shared
 * instances, each with a string name. valueOf and stringValueOf map between those names and the
 * shared instances. For the five names, the two methods round-trip each other.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.logger.Logger;
import com.melrivel.things.DesignerColor;

public class MaterialColor {
    public static MaterialColor BLACK = new MaterialColor(DesignerColor.BLACK);
    public static MaterialColor NATURAL = new MaterialColor(new DesignerColor(0.6f, 0.6f, 0.6f));
    public static MaterialColor STAINLESS = new MaterialColor(new DesignerColor(224, 223, 219));
    public static MaterialColor WHITE_NYLON = new MaterialColor(DesignerColor.WHITE);
    public static MaterialColor UNKNOWN = new MaterialColor(DesignerColor.MAGENTA);

    private final DesignerColor color;

    public MaterialColor(DesignerColor color) {
        this.color = color;
    }

    /**
     * Matching is exact and case-sensitive. An unmatched name logs an entry and returns null. A
     * null argument throws NullPointerException, as any switch on a null String does.
     */
    public static MaterialColor valueOf(String importString) {
        switch (importString) {
            case "BLACK":
                return BLACK;
            case "NATURAL":
                return NATURAL;
            case "STAINLESS":
                return STAINLESS;
            case "WHITE_NYLON":
                return WHITE_NYLON;
            case "UNKNOWN":
                return UNKNOWN;
        }

        Logger.getInstance().addEntry("silly", "programmer forgot a case!");
        return null;
    }

    /**
     * Matching is by identity, not by colour. A new MaterialColor built with the same
     * DesignerColor as BLACK still maps to "UNKNOWN", and so does null.
     */
    public static String stringValueOf(MaterialColor materialColor) {
        if (materialColor == BLACK) {
            return "BLACK";
        }

        if (materialColor == NATURAL) {
            return "NATURAL";
        }

        if (materialColor == STAINLESS) {
            return "STAINLESS";
        }

        if (materialColor == WHITE_NYLON) {
            return "WHITE_NYLON";
        }

        if (materialColor == UNKNOWN) {
            return "UNKNOWN";
        }

        return "UNKNOWN";
    }

    public DesignerColor getColor() {
        return color;
    }

}
