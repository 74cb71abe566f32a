/*
 * Checks how the canvas fits a requested viewport to its pixel shape, and that a canvas with no
 * size cannot make a pixel-to-inch transform. All tests share one temporary data directory, set
 * before any canvas is made.
 */
package com.melrivel.viewer2D.modular.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melrivel.utils.dirs.DataDirs;

import java.awt.geom.Rectangle2D;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CanvasViewportFitTest {

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void useATemporaryDataDir() {
        DataDirs.setOverrideDataDir(dataDir.toString());
    }

    @Test
    void theShownAreaKeepsTheWantedAreaAndWidensToTheCanvasShape() {
        CutoutCanvas canvas = new CutoutCanvas();
        // A canvas of 400 by 200 pixels has an aspect ratio of 2.
        canvas.getComponent().setSize(400, 200);

        // a square view on a 2:1 canvas is fitted by height and widened
        canvas.setDesiredViewport(new CanvasViewport(new Rectangle2D.Double(0, 0, 10, 10)));
        // For 10 by 10, the height of 10 fits and the width becomes 10 × 2 = 20.
        assertEquals(20.0, canvas.getActualViewport().getWidth(), 1e-9);
        assertEquals(10.0, canvas.getActualViewport().getHeight(), 1e-9);

        // a view wider than the canvas is fitted by width and heightened
        canvas.setDesiredViewport(new CanvasViewport(new Rectangle2D.Double(0, 0, 40, 10)));
        // For 40 by 10, the width of 40 fits and the height becomes 40 / 2 = 20.
        assertEquals(40.0, canvas.getActualViewport().getWidth(), 1e-9);
        assertEquals(20.0, canvas.getActualViewport().getHeight(), 1e-9);
    }

    @Test
    void aCanvasWithNoSizeHasNoPixelToInchTransform() {
        CutoutCanvas canvas = new CutoutCanvas();
        // Without setSize the component has no pixel size to work from.
        assertThrows(RuntimeException.class, canvas::calcPixelToInchTransform);
    }
}
