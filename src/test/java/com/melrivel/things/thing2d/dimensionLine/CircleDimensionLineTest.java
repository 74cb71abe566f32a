/*
 * Checks that undo restores a circle dimension's text. The text that recalcText computes for a
 * hole's dimension must come back after it is set to "R" and unClone is given a backUpClone taken
 * earlier.
 */
package com.melrivel.things.thing2d.dimensionLine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import org.junit.jupiter.api.Test;

class CircleDimensionLineTest {

    @Test
    void undoingASwitchToRadiusShowsTheDiameterAgain() throws Exception {
        Config.Instance().setTesting(true);
        ThickFace face = ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0);
        // A 0.25-radius cutout at (1,1) on the panel face gives the dimension a circle to measure.
        Circle hole = TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 1.0, 1.0 }, 0.25, false);
        CircleDimensionLine dimension = new CircleDimensionLine(hole, face.getParser());
        new Attachment2D(face.getFlats(), dimension, 2.0, 2.0, 0.0, face.getParser());
        dimension.recalcText();
        String diameterText = dimension.getText();
        // The backup is taken after recalcText, so it holds the computed text.
        CircleDimensionLine before = dimension.backUpClone();

        dimension.setText("R");
        dimension.unClone(before);

        assertEquals(diameterText, dimension.getText());
    }
}
