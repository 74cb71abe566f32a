/*
 * Builds a 4 by 3 panel with two graphic rectangles on its face, one inside and one at (10, 10)
 * outside the panel. It then makes the face unpickable and checks that both setup counts are zero.
 * The off-panel graphic must still be on the face once counting is done.
 */
package com.melrivel.utils.colors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import org.junit.jupiter.api.Test;

class SilkscreenSetupsFactoryTest {

    @Test
    void aFaceThatCannotBePickedCountsNoSetupsAndKeepsItsGraphicsOffThePanel() throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        TemplateBuilder.addRectangle(face, PathType.GRAPHIC, new double[] { 1.0, 1.0 }, 0.5, 0.5, false);
        Rectangle offPanel = TemplateBuilder.addRectangle(face, PathType.GRAPHIC, new double[] { 10.0, 10.0 }, 0.5, 0.5, false);
        // Pickability is turned off after the graphics are added, so both rectangles are on the
        // face when the counts run.
        face.setPickable(false);

        assertEquals(0, SilkscreenSetupsFactory.calcNumSilkscreenSetups(face, false, 10.0, 10.0));
        // Counting by the off-panel rectangle's own colour must also give zero for an unpickable
        // face.
        assertEquals(0, SilkscreenSetupsFactory.calcSilkSetupsForAColor(face, offPanel.getColorComponent().getColor(), false));

        assertTrue(ThingExplorer.streamGraphics(face).anyMatch(offPanel::equals), "the graphic off the panel is put back");
    }
}
