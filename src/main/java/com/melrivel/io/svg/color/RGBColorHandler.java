/*
 * Parses an rgb(...) colour, case-insensitive with free whitespace, into an AWT Color; canHandle
 * checks the whole string against the pattern and process reruns that match to read three
 * channels.
 */
package com.melrivel.io.svg.color;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads "rgb(r, g, b)" colours, each channel 0-255 or a percentage.
 */
public class RGBColorHandler implements ColorHandler {
    private static final String CHANNEL = "\\s*([0-9.]+)(%?)\\s*";
    private static final Pattern RGB = Pattern.compile("\\s*rgb\\(" + CHANNEL + "," + CHANNEL + "," + CHANNEL + "\\)\\s*", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean canHandle(String colorStr) {
        return RGB.matcher(colorStr).matches();
    }

    @Override
    public Color process(String colorStr) {
        Matcher matcher = RGB.matcher(colorStr);
        // Groups can only be read after a successful match, so process relies on canHandle having
        // accepted the string.
        matcher.matches();
        return new Color(channel(matcher.group(1), matcher.group(2)), channel(matcher.group(3), matcher.group(4)),
                channel(matcher.group(5), matcher.group(6)));
    }

    private static int channel(String value, String percent) {
        double v = Double.parseDouble(value);
        if (!percent.isEmpty()) {
            v = v * 255.0 / 100.0;
        }
        // Values are clamped to 0-255 and then rounded, so 50% gives 127.5 and thus 128, and 300
        // gives 255.
        return (int) Math.round(Math.max(0.0, Math.min(255.0, v)));
    }
}
