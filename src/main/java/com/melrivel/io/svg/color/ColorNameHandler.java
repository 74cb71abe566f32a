/*
 * Resolves SVG color names through ColorSpaceHelper.SVG_COLOR_MAP, ignoring case, and decodes the
 * mapped string with Color.decode.
 */
package com.melrivel.io.svg.color;

import com.melrivel.utils.ColorSpaceHelper;

import java.awt.Color;

public class ColorNameHandler implements ColorHandler {
    @Override
    public boolean canHandle(String colorStr) {
        return ColorSpaceHelper.SVG_COLOR_MAP.containsKey(colorStr.toLowerCase());
    }

    @Override
    public Color process(String colorStr) {
        // Call this only after canHandle has accepted the name.
        return Color.decode(ColorSpaceHelper.SVG_COLOR_MAP.get(colorStr.toLowerCase()));
    }
}
