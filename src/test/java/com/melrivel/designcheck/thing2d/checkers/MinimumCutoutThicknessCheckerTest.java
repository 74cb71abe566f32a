/*
 * Runs the minimum cutout check on a small circle that is marked as a cutout but never added to
 * the panel. It checks the wording of the error message and the limit it reports.
 */
package com.melrivel.designcheck.thing2d.checkers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import org.junit.jupiter.api.Test;

class MinimumCutoutThicknessCheckerTest {

    @Test
    void theMessageGivesHalfTheThicknessTheHoleWasCheckedAgainstEvenWhenTheHoleHasNoMetal() throws Exception {
        // Puts the shared config in testing mode before the panel is built.
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0, "11");
        // Takes the first ThickFace in the panel; get throws if there is none.
        ThickFace face = ThingExplorer.streamProperThingsFrom(panel).filter(ThickFace.class::isInstance).map(ThickFace.class::cast).findFirst().get();
        // a hole not (or no longer) on the part has no metal of its own
        Circle hole = new Circle("0.025", face.getFlats().getParser());
        hole.setType(PathType.CUTOUT);
        DesignCheckResults results = new DesignCheckResults();

        new MinimumCutoutThicknessChecker(face.getFlats()).checkThing2D(hole, results);

        // Only the first result is checked; the limit shown has to come from the checker's face,
        // since the hole has no metal.
        assertEquals("Circle minimum dimension cannot be less than half the metal thickness: (0.06'').", results.getResults().iterator().next().getErrorMessage());
    }
}
