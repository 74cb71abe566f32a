/*
 * Turns a hash-prefixed hex colour of three or six digits, with surrounding whitespace allowed,
 * into an opaque AWT Color; canHandle must accept the string before process is called.
 */
package com.melrivel.io.svg.color;

import java.awt.Color;
import java.util.regex.Pattern;

/**
 * Reads "#rrggbb" and the short "#rgb" colours.
 */
public class HexColorHandler implements ColorHandler {
    private static final Pattern HEX = Pattern.compile("\\s*#([0-9a-fA-F]{3}|[0-9a-fA-F]{6})\\s*");

    @Override
    public boolean canHandle(String colorStr) {
        return HEX.matcher(colorStr).matches();
    }

    @Override
    public Color process(String colorStr) {
        String hex = colorStr.trim().substring(1);
        if (hex.length() == 3) {
            // Each short digit is doubled, so #f0a becomes ff00aa.
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        return new Color(Integer.parseInt(hex, 16));
    }
}
