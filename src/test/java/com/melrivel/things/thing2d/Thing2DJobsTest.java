/*
 * Tests 2D things. It covers how attachments place, turn and stretch a child inside its parent,
 * and how a bitmap is picked, resized and colour-reduced. It also checks that a walk over children
 * copes with a thing attached to itself, and that a row with zero spacing makes no shapes. Each
 * test builds its own parser and things.
 */
package com.melrivel.things.thing2d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Thing2DJobsTest {

    @Test
    void aChildPlacedAndTurnedOnItsParentMapsItsPointsIntoTheParent() {
        Parser p = new Parser();
        Thing2D root = new Thing2D();
        Rectangle child = new Rectangle(1.0, 1.0, p);
        // The attachment puts the child at (2, 1), turned 90 degrees. The child's (1, 0) turns to
        // (0, 1) and then moves to (2, 2).
        new Attachment2D(root, child, 2.0, 1.0, 90.0, p);

        Point2D mapped = child.getTransform().transform(new Point2D.Double(1, 0), null);
        assertArrayEquals(new double[]{2, 2}, new double[]{mapped.getX(), mapped.getY()}, 1e-9);
    }

    @Test
    void aPictureIsPickedInsideItsRectangleOnly() {
        Parser p = new Parser();
        Bitmap bitmap = new Bitmap(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), new Value(2.0, p), new Value(1.0, p));

        // The 4 by 2 pixel image is shown 2 wide and 1 high. (1.5, 0.5) lies inside that
        // rectangle, while (2.5, 0.5) lies past its right side.
        assertTrue(bitmap.thisPathContainsPt(1.5, 0.5));
        assertFalse(bitmap.thisPathContainsPt(2.5, 0.5));
    }

    @Test
    void reducingAPicturesColoursWithAThresholdClearsTheStockColourCloseToTheSurface() {
        Parser p = new Parser();
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFFFFFFF); // opaque white, within the threshold of the surface
        image.setRGB(1, 0, 0xFF10069F); // reflex blue
        Bitmap bitmap = new Bitmap(image, new Value(2.0, p), new Value(1.0, p));

        // A count of one is expected from the two pixels. White differs from the surface colour
        // (250, 250, 250) by only 5 per channel, well inside the threshold of 100.
        assertEquals(1, bitmap.checkReduceColors(new Color(250, 250, 250), 100));
    }

    @Test
    void aPictureFileNoReaderKnowsGetsTheStandInSize(@TempDir Path dir) throws Exception {
        Parser p = new Parser();
        Bitmap bitmap = new Bitmap(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), new Value(2.0, p), new Value(1.0, p));
        // The file has a picture extension but holds plain text, so no image reader can decode it.
        Path file = Files.writeString(dir.resolve("logo.png"), "not a picture");

        bitmap.setFilePathAndLoadImage(file.toString());

        // The width drops from the 2.0 the bitmap was built with to 1.0.
        assertEquals(1.0, bitmap.getWidth().getVal(), 1e-9);
    }

    @Test
    void aStretchedAndTurnedChildIsPickedWhereItIsDrawn() {
        Parser p = new Parser();
        Thing2D root = new Thing2D();
        Rectangle child = new Rectangle(2.0, 1.0, p);
        child.setType(PathType.CUTOUT);
        Attachment2D a = new Attachment2D(root, child, 0.0, 0.0, 90.0, p);
        // Scaling comes before turning. The child's (1.5, 0.5) stretches to (3, 0.5), and the 90
        // degree turn then takes it to (-0.5, 3), the point checked below.
        a.setScaleFactor(new ValuePoint2D(2.0, 1.0, p));

        // the child's (1.5, 0.5) is drawn at (-0.5, 3)
        assertTrue(root.containsPt(-0.5, 3.0));
    }

    @Test
    void aThingAttachedToItselfIsWalkedOnce() {
        Parser p = new Parser();
        Thing2D root = new Thing2D();
        Rectangle child = new Rectangle(1.0, 1.0, p);
        new Attachment2D(root, child, 0.0, 0.0, 0.0, p);
        // The second attachment is given root as its child, so root hangs under itself. The walk
        // must end, and it must list only the real child, not root and not the rectangle that
        // attachment was built with.
        new Attachment2D(root, new Rectangle(1.0, 1.0, p), 0.0, 0.0, 0.0, p).setChildOnly(root);

        assertEquals(List.of(child), Thing2DExplorer.getAllChildren(root));
    }

    @Test
    void aRowWithNoSpacingMakesNoShapes() {
        Parser p = new Parser();
        Thing2DArray row = new Thing2DArray();
        row.setSpacing(new Value(0.0, p));

        // setEnd runs under a ten second preemptive timeout, so an endless fill with zero spacing
        // fails instead of hanging the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> row.setEnd(new ValuePoint2D(1.0, 0.0, p)));
        assertTrue(row.getShapes().isEmpty());
    }
}
