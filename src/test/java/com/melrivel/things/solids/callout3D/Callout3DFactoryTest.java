/*
 * Tests 3D callouts in two independent cases. The factory makes a callout for a plain cutout hole
 * without adding to the face's non-transient connections. A countersink-and-tap callout takes its
 * fill colour from its colour override, while its visible lines stay light grey. Each test builds
 * its own geometry.
 */
package com.melrivel.things.solids.callout3D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class Callout3DFactoryTest {

    @Test
    void theCalloutOfAPlainHoleIsNotKeptOnItsFace() throws Exception {
        // Config is switched into testing mode before the panel is built.
        Config.Instance().setTesting(true);
        ThickFace face = ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0);
        // Adds a cutout circle of radius 0.25 at (1, 1) on the 4 by 3 panel's face.
        Circle hole = TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 1.0, 1.0 }, 0.25, false);
        // Counts the face's non-transient child connections before the callout exists, so the
        // count can be compared afterwards.
        int kept = face.getNonTransientChildConnections().size();

        IsCallout3D callout = new Callout3DFactory().createCallout3DAttachItFor(hole);

        assertNotNull(callout);
        assertEquals(kept, face.getNonTransientChildConnections().size());
    }

    @Test
    void aCountersinkAndTapCalloutColouredThroughItsComponentFillsWithThatColour() throws Exception {
        Parser p = new Parser();
        CountersinknTapCallout3D callout = new CountersinknTapCallout3D(new Circle(0.25, p), "Callout3D", -0.25, 0.5, p);

        // Only the override is set. The fill follows it, while the visible line colour stays light
        // grey.
        callout.getColorComponent().setColorOverride(Color.BLACK);

        assertEquals(Color.BLACK, callout.getColorComponent().getFillColor(false));
        assertEquals(Color.LIGHT_GRAY, callout.getColorComponent().getVisibleLineColor(false));
    }
}
