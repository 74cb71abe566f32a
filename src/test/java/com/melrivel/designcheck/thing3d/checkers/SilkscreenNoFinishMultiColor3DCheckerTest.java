/*
 * Runs SilkscreenNoFinishMultiColor3DChecker directly on one face of a fresh unfinished panel. It
 * shows that a two-colour bitmap is flagged when it is a graphic but not when it is a masking.
 */
package com.melrivel.designcheck.thing3d.checkers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.SilkscreenNoFinishMultiColor3DResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class SilkscreenNoFinishMultiColor3DCheckerTest {

    /** Checks an unfinished panel face holding a black and white bitmap of the given type. */
    private static boolean flags(PathType type) {
        Config.Instance().setTesting(true);
        ThickFace face = ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0, "No Finish", "18"), "Panel Face").get(0);
        Bitmap logo = new Bitmap(face.getParser());
        // Black and white give the bitmap two colours, which is enough for the graphic case to be
        // flagged.
        logo.getColorComponent().setColors(new HashSet<>(Arrays.asList(Color.BLACK, Color.WHITE)));
        logo.setType(type);
        Attachment2D.makeAttachment(face.getFlats(), logo, new double[] {1.0, 1.0}, 0);
        // Each call builds its own panel and results object, so the two cases never see each
        // other's errors; the helper reads back only whether the result class appears.
        DesignCheckResults results = new DesignCheckResults();

        new SilkscreenNoFinishMultiColor3DChecker().checkThing3D(face, results);

        return results.containsAnErrorByClass(SilkscreenNoFinishMultiColor3DResult.class);
    }

    @Test
    void aMultiColourGraphicOnAnUnfinishedFaceIsFlaggedAndAMaskingInTheSameColoursIsNot() {
        assertTrue(flags(PathType.GRAPHIC));
        assertFalse(flags(PathType.MASKING));
    }
}
