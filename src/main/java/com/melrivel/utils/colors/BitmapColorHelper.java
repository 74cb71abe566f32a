/*
 * Collects the distinct fully opaque pixel colors of an image and turns each one that
 * ColorSpaceHelper judges different enough from a background color into a SilkColor. Each color's
 * string is a name from ProtoSilkColor when one exists, or else an SVG color string.
 */
package com.melrivel.utils.colors;

import com.melrivel.viewer2D.ColorSwingInterop;

import com.melrivel.formula.Parser;
import com.melrivel.utils.ColorSpaceHelper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class BitmapColorHelper {

    public static Set<Color> getRawUniqueColors(BufferedImage image) {
        Set<Color> rawColors = new HashSet<>();
        // A null image gives an empty set. Only pixels with alpha 255 are kept, so any partly
        // transparent pixel is ignored.
        if(image != null){
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    Color rawColor = new Color(c, true);
                    int alpha = rawColor.getAlpha();
                    if (alpha == 255) {
                        rawColors.add(rawColor);
                    }
                }
            }
        }
        return rawColors;
    }

    public static Set<SilkColor> getSilkColors(BufferedImage image, Color backgroundColor, Parser p) {
        // The value 20 is passed to isColorDifferentEnough as its threshold against the background
        // color.
        Set<SilkColor> silkColors = getRawUniqueColors(image)
            .stream()
            .filter(c -> c.getAlpha() == 255)
            .filter(c -> ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(c), ColorSwingInterop.convert(backgroundColor), 20))
            .map(color -> {
                String colorStr = ProtoSilkColor.getNonDisabledString(color);
                // A null from getNonDisabledString means there is no named string, so the color's
                // SVG string is used instead.
                if(null == colorStr)
                    colorStr = ColorSpaceHelper.getSVGColorString(ColorSwingInterop.convert(color));
                return new SilkColor(colorStr, p);
            })
            .collect(Collectors.toCollection(HashSet::new));
        
        return silkColors;
    }
}
