package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.viewer2D.GraphicTexturer;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Graphics2D;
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

        assertArrayEquals(new double[]{0, 0}, new double[]{g.getTransform().getTranslateX(), g.getTransform().getTranslateY()}, 1e-9);
    }

    @Test
    void aCopiedGaugeChangesWithoutChangingTheOriginal() {
        CircularGauge original = new CircularGauge();
        original.createLabels();
        CircularGauge copy = (CircularGauge) original.copy();

        copy.setRadiusD(2.0);
        copy.getLabels().get(0).setText("low");

        assertEquals(1.0, original.getInnerRadius().getVal(), 1e-9);
        assertEquals("1", original.getLabels().get(0).getText());
    }
}
