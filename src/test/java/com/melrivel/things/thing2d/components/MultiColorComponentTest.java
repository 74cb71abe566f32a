/*
 * Checks that a copy of a bitmap's colour component still reports its raw colours, here the single
 * colour black given by one default SilkColor.
 */
package com.melrivel.things.thing2d.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.utils.colors.SilkColor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MultiColorComponentTest {

    @Test
    void aCopyOfAGraphicsColoursStillKnowsItsInkColours() {
        Parser p = new Parser();
        Bitmap picture = new Bitmap(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), new Value(2.0, p), new Value(1.0, p));
        MultiColorComponent colors = picture.getColorComponent();
        colors.setSilkColors(new HashSet<>(List.of(new SilkColor(p))));

        assertEquals(Set.of(Color.BLACK), colors.copy().getRawColors());
    }
}
