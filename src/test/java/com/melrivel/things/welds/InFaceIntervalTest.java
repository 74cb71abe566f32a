/*
 * Checks that an in-face weld's middle in part coordinates is the mean of its beginning and end.
 * The check runs for both a single interval and an array, each given the same endpoints and the
 * same face of a built panel.
 */
package com.melrivel.things.welds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.TemplateBuilder;

import java.util.List;

import org.junit.jupiter.api.Test;

class InFaceIntervalTest {

    @Test
    void theMiddleOfAnInFaceWeldIsHalfwayBetweenItsEnds() {
        // The testing flag is switched on here and left on for the rest of the run.
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        Parser p = face.getParser();
        InFaceInterval interval = new InFaceInterval();
        interval.setBeginning(new ValuePoint2D(1.0, 1.0, p));
        interval.setEnd(new ValuePoint2D(3.0, 2.0, p));
        interval.setOnBottom(new Value(0.0, p));
        InFaceArray array = new InFaceArray();
        array.setBeginning(new ValuePoint2D(1.0, 1.0, p));
        array.setEnd(new ValuePoint2D(3.0, 2.0, p));
        array.setOnBottom(new Value(0.0, p));

        for (Interval weld : List.of(interval, array)) {
            // The in-part points are read only after the parent and face are set. get() on an
            // empty Optional throws and fails the test.
            weld.setParentThing(panel);
            weld.setFaceID(face);
            // For example, ends that map to (1,1) and (3,2) give a middle of (2,1.5).
            double[] halfway = VecMath.scale(VecMath.add(weld.getBeginningInPart().get().getDPoint(),
                    weld.getEndInPart().get().getDPoint()), 0.5);
            assertArrayEquals(halfway, weld.getMiddleInPart().get().getDPoint(), 1e-9);
        }
    }
}
