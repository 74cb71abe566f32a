/*
 * Writes a Thing2D holding one circular cutout to PNG with PNGWriter, then checks that the image
 * has the requested 100 by 80 size and at least one pixel with nonzero alpha. Also checks that a
 * target inside a folder that does not exist leaves no file behind.
 */
package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PNGWriterTest {

    @Test
    void aCutoutIsDrawnIntoAPictureOfTheAskedSize(@TempDir Path dir) throws IOException {
        Config.Instance().setTesting(true);
        Thing2D cutout = new Thing2D("cutout");
        Circle hole = new Circle(1.0, cutout.getParser());
        hole.setType(PathType.CUTOUT);
        Attachment2D.makeAttachment(cutout, hole, new double[] { 0, 0 }, 0);
        File png = dir.resolve("cutout.png").toFile();

        PNGWriter.write(cutout, png, 100, 80);

        BufferedImage image = ImageIO.read(png);
        assertEquals(100, image.getWidth());
        assertEquals(80, image.getHeight());
        boolean drawn = false;
        // Scans column by column and stops at the first pixel whose alpha, the top byte of the
        // ARGB int, is nonzero.
        for (int x = 0; x < 100 && !drawn; x++) {
            for (int y = 0; y < 80 && !drawn; y++) {
                drawn = (image.getRGB(x, y) >>> 24) != 0;
            }
        }
        assertTrue(drawn);
    }

    @Test
    void nothingIsWrittenIntoAFolderThatIsNotThere(@TempDir Path dir) {
        // The "missing" folder is never created, so write must return without throwing and without
        // producing the file.
        File png = dir.resolve("missing/cutout.png").toFile();
        PNGWriter.write(new Thing2D("cutout"), png, 10, 10);
        assertFalse(png.exists());
    }
}
