/*
 * Tests circular gauges. Drawing one restores the graphics transform, and a copy can be resized
 * and relabelled without affecting the original. A gauge started at 90 degrees draws matching
 * ticks at both ends of its arc, and its outline is symmetric about the x axis. The drawing tests
 * wire a GraphicTexturer's draw action to a Graphics2D over an in-memory image, using
 * show-everything draw options and the texturer's display strategy.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.melrivel.things.thing2d.components.calculators.local.CircularGaugeLocalGeneralPathCalculator;
import com.melrivel.viewer2D.GraphicTexturer;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CircularGaugeTest {

    @Test
    void aDrawnGaugeLeavesTheGraphicsWhereItFoundThem() {
        GraphicTexturer texturer = new GraphicTexturer();
        Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
        CanvasDrawAction drawAction = texturer.getDrawAction();
        drawAction.setGraphics(g);
        drawAction.setDrawOptions(LayerDrawOptions.getShowEverythingDrawOptions());
        drawAction.setDisplayStrategy(texturer.getDisplayStrategy());

        new CircularGauge().draw(drawAction);

        // The graphics started with no translation, so any translation left after drawing means
        // draw did not put the transform back.
        assertArrayEquals(new double[]{0, 0}, new double[]{g.getTransform().getTranslateX(), g.getTransform().getTranslateY()}, 1e-9);
    }

    @Test
    void aCopiedGaugeChangesWithoutChangingTheOriginal() {
        CircularGauge original = new CircularGauge();
        // Labels are created before copying, so the copy has labels to change.
        original.createLabels();
        CircularGauge copy = (CircularGauge) original.copy();

        copy.setRadiusD(2.0);
        copy.getLabels().get(0).setText("low");

        // The original keeps its inner radius of 1.0 and its first label "1".
        assertEquals(1.0, original.getInnerRadius().getVal(), 1e-9);
        assertEquals("1", original.getLabels().get(0).getText());
    }

    @Test
    void aGaugeTurnedAQuarterHasItsFirstTickOnTheArcAsItsLast() {
        // a half circle from the bottom over the left to the top, mirrored about the x axis
        CircularGauge gauge = new CircularGauge();
        gauge.setStartingAngle(90.0);
        // Thick ticks make sure the pixels sampled below fall inside a tick.
        gauge.getTickThickness().setValStr(18.0);
        GraphicTexturer texturer = new GraphicTexturer();
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The translate and scale put the gauge's origin at pixel (200, 200), with 100 pixels per
        // unit and y pointing up. So (0, 1.25) lands on pixel (200, 75) and (0, -1.25) lands on
        // pixel (200, 325).
        g.translate(200, 200);
        g.scale(100, -100);
        CanvasDrawAction drawAction = texturer.getDrawAction();
        drawAction.setGraphics(g);
        drawAction.setDrawOptions(LayerDrawOptions.getShowEverythingDrawOptions());
        drawAction.setDisplayStrategy(texturer.getDisplayStrategy());

        gauge.draw(drawAction);

        // the last tick covers (0, 1.25) on its way out from the arc; the first covers (0, -1.25)
        assertNotEquals(0, image.getRGB(200, 75) & 0xffffff);
        // A new TYPE_INT_RGB image is all black, so the check above shows the top tick was drawn.
        // This check requires the bottom tick to have the same colour.
        assertEquals(image.getRGB(200, 75), image.getRGB(200, 325));
        Rectangle2D bounds = new CircularGaugeLocalGeneralPathCalculator().apply(gauge).getBounds2D();
        // The local path's lowest y must be the negative of its highest y, as for an outline
        // mirrored about the x axis.
        assertEquals(-bounds.getMaxY(), bounds.getMinY(), 1e-9);
    }
}
