/*
 * Builds small faces with cutouts, keep-out exclusions, holes and graphics, runs the 2D design
 * checker's placement, full and graphic checks over them, and asserts only whether a given result
 * class is reported. The placement tests put Rectangle paths onto a bare Thing2D through
 * Attachment2D. The full and graphic tests start from a panel template's ThickFace and pass its
 * flats to the checker. Each test builds its own geometry, so none depends on another's state,
 * though the panel helper sets the global testing flag before building.
 */
package com.melrivel.designcheck.thing2d;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicByCutoutResult;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.designcheck.thing2d.results.MinimumMetalThicknessResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.things.property.Properties;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class Thing2DDesignCheckerTest {

    /**
     * Places a 1 by 1 cutout at the origin and a 1 by 1 exclusion shifted along x by gap, then
     * returns the placement check's results. Both rectangles are built and placed the same way, so
     * any positive gap under 1 makes them overlap: a gap of 0.5 shares half a unit, while 3.0
     * leaves 2 units between them.
     */
    private static DesignCheckResults checkCutoutBesideKeepOut(double gap) {
        Parser p = new Parser();
        Thing2D face = new Thing2D();
        Rectangle a = new Rectangle(1.0, 1.0, p);
        Rectangle b = new Rectangle(1.0, 1.0, p);
        a.setType(PathType.CUTOUT);
        b.setType(PathType.EXCLUSION);
        // The attachment objects are not kept; the test relies on their construction alone to put
        // each path on the face.
        new Attachment2D(face, a, 0.0, 0.0, 0.0, p);
        new Attachment2D(face, b, gap, 0.0, 0.0, p);
        return Thing2DDesignChecker.doPlacementCheck(face, false);
    }

    @Test
    void aCutoutOverAKeepOutIsFlaggedAndOneBesideItPasses() {
        assertTrue(checkCutoutBesideKeepOut(0.5).containsAnErrorByClass(InterferenceCheckerResult.class));
        assertFalse(checkCutoutBesideKeepOut(3.0).containsAnErrorByClass(InterferenceCheckerResult.class));
    }

    @Test
    void aNotchedCutoutOverAnAutoBendExclusionIsNotFlaggedFromEitherSide() {
        Parser p = new Parser();
        Thing2D face = new Thing2D();
        Rectangle cutout = new Rectangle(1.0, 1.0, p);
        Rectangle exclusion = new Rectangle(1.0, 1.0, p);
        cutout.setType(PathType.CUTOUT);
        // Apart from the notched property and the exclusion ID, this layout matches the flagged
        // 0.5 case above, so those two settings are what turn the interference error off.
        cutout.getProperties().add(Properties.NOTCHED_PROPERTY);
        exclusion.setType(PathType.EXCLUSION);
        exclusion.setID("auto edge exclusion");
        new Attachment2D(face, cutout, 0.0, 0.0, 0.0, p);
        new Attachment2D(face, exclusion, 0.5, 0.0, 0.0, p);

        assertFalse(Thing2DDesignChecker.doPlacementCheck(face, false).containsAnErrorByClass(InterferenceCheckerResult.class));
    }

    private static ThickFace elevenGaugePanelFace() {
        // Turns testing mode on before building a 4 by 3 panel with the argument "11", then
        // returns the first ThickFace among its things; get() throws if there is none.
        Config.Instance().setTesting(true);
        return ThingExplorer.streamProperThingsFrom(TemplateBuilder.buildPanel(4.0, 3.0, "11"))
                .filter(ThickFace.class::isInstance).map(ThickFace.class::cast).findFirst().get();
    }

    @Test
    void aHoleOverlappingAnotherIsNotTooCloseToItEvenAfterThatOneWasFoundTooCloseToAThird() throws Exception {
        ThickFace face = elevenGaugePanelFace();
        // three 1/4" holes in a row: the first overlaps the second, the second is too close to the third
        List<Circle> holes = new ArrayList<>();
        // With radius 0.125 the diameter is 0.25, so centres 0.22 apart overlap, while centres
        // 0.28 apart leave a 0.03 web between the second and third hole.
        for (double x : new double[] {1.0, 1.22, 1.5}) {
            holes.add(TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] {x, 1.0}, 0.125, false));
        }

        DesignCheckResults results = Thing2DDesignChecker.doFullCheck(face.getFlats(), false);

        // A minimum-metal error must exist for the second and third holes, yet none may name the
        // first hole just because its overlapping neighbour was flagged.
        assertTrue(results.containsAnErrorByClass(MinimumMetalThicknessResult.class));
        assertFalse(results.streamResults().filter(MinimumMetalThicknessResult.class::isInstance)
                .anyMatch(r -> r.getErrorSubjects().contains(holes.get(0))));
    }

    @Test
    void theGraphicCheckFindsAGraphicThatACutoutHides() throws Exception {
        ThickFace face = elevenGaugePanelFace();
        // The graphic and the cutout share one anchor point and the cutout is twice as large each
        // way, so the cutout covers the graphic.
        TemplateBuilder.addRectangle(face, PathType.GRAPHIC, new double[] {1.0, 1.0}, 0.5, 0.5, false);
        TemplateBuilder.addRectangle(face, PathType.CUTOUT, new double[] {1.0, 1.0}, 1.0, 1.0, false);

        DesignCheckResults results = Thing2DDesignChecker.doGraphicCheck(face.getFlats());

        assertTrue(results.containsAnErrorByClass(HiddenGraphicByCutoutResult.class));
    }
}
