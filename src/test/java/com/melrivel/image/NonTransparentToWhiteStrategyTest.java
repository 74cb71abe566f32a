/*
 * Runs a three-pixel ARGB image through ImageBlockProcessor with NonTransparentToWhiteStrategy,
 * and checks that every pixel with nonzero alpha becomes opaque white and that the pixel with zero
 * alpha stays fully transparent.
 */
package com.melrivel.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class NonTransparentToWhiteStrategyTest {

    @Test
    void theWhiteUnderbaseCoversEveryPixelThatShowsAndNothingElse() {
        BufferedImage graphic = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
        graphic.setRGB(0, 0, 0xFFFF0000);   // opaque red
        graphic.setRGB(1, 0, 0x80000000);   // half transparent black
        graphic.setRGB(2, 0, 0x00FFFFFF);   // fully transparent

        BufferedImage underbase = new ImageBlockProcessor(graphic, new Dimension(100, 100))
                .process(new NonTransparentToWhiteStrategy());

        // The half-transparent black pixel also becomes fully opaque white, so any alpha above
        // zero counts as showing.
        assertEquals(0xFFFFFFFF, underbase.getRGB(0, 0));
        assertEquals(0xFFFFFFFF, underbase.getRGB(1, 0));
        // Only the alpha byte, the top 8 bits, is checked here, so the colour bits of a
        // transparent pixel may be anything.
        assertEquals(0, underbase.getRGB(2, 0) >>> 24);
    }
}
