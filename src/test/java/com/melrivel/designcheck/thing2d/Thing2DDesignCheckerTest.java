package com.melrivel.designcheck.thing2d;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;

import org.junit.jupiter.api.Test;

class Thing2DDesignCheckerTest {

    private static DesignCheckResults checkCutoutBesideKeepOut(double gap) {
        Parser p = new Parser();
        Thing2D face = new Thing2D();
        Rectangle a = new Rectangle(1.0, 1.0, p);
        Rectangle b = new Rectangle(1.0, 1.0, p);
        a.setType(PathType.CUTOUT);
        b.setType(PathType.EXCLUSION);
        new Attachment2D(face, a, 0.0, 0.0, 0.0, p);
        new Attachment2D(face, b, gap, 0.0, 0.0, p);
        return Thing2DDesignChecker.doPlacementCheck(face, false);
    }

    @Test
    void aCutoutOverAKeepOutIsFlaggedAndOneBesideItPasses() {
        assertTrue(checkCutoutBesideKeepOut(0.5).containsAnErrorByClass(InterferenceCheckerResult.class));
        assertFalse(checkCutoutBesideKeepOut(3.0).containsAnErrorByClass(InterferenceCheckerResult.class));
    }
}
