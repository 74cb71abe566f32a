/*
 * Converts a color string to a java.awt.Color: the first handler whose canHandle accepts it does
 * the conversion, and if none does, the result is empty.
 */
package com.melrivel.io.svg.color;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ColorConverter {
    private static final List<ColorHandler> HANDLERS = new ArrayList<>();

    static {
        // Order decides which handler wins for strings that several handlers accept.
        HANDLERS.add(new ColorNameHandler());
        HANDLERS.add(new RGBColorHandler());
        HANDLERS.add(new HexColorHandler());
    }

    public static Optional<Color> convert(String colorStr) {
        for (ColorHandler handler : HANDLERS) {
            if (handler.canHandle(colorStr)) {
                return Optional.of(handler.process(colorStr));
            }
        }
        
        return Optional.empty();
    }
}
