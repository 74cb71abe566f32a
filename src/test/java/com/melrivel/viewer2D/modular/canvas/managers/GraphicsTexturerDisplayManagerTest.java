/*
 * Checks that a copy of the texturer, given only black and white display and feature colours and
 * drawing on a black background, still sets the paint for a masking circle to the natural metal
 * colour.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.colors.MelrivelPowderColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GraphicsTexturerDisplayManagerTest {

    @Test
    void aCopyStillPaintsMaskingInTheContrastingColour() {
        GraphicsTexturerDisplayManager texturer = new GraphicsTexturerDisplayManager();
        texturer.setDisplayColorManager(new DisplayColorManager(Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE));
        texturer.setFeatureColorManager(new FeatureColorManager(Color.BLACK));
        Circle masking = new Circle();
        masking.setType(PathType.MASKING);
        Graphics2D g = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setBackground(Color.BLACK);

        // The paint is read back from the graphics, so the check sees the copy's effect on g
        // rather than any return value.
        texturer.copy().setPaintForThing2D(g, masking);

        assertEquals(MelrivelPowderColor.naturalMetalColor, g.getPaint());
    }
}
