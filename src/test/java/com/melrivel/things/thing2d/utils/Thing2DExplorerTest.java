/*
 * Checks that the non-assembly children of a Thing2D, with snap points filtered out, hold only the
 * attached cutout rectangle and not the snap point attached next to it.
 */
package com.melrivel.things.thing2d.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.snappoints.SnapPt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.List;

import org.junit.jupiter.api.Test;

class Thing2DExplorerTest {

    @Test
    void theNonAssemblyChildrenLeavingOutSnapPointsHoldNoSnapPoint() {
        Parser p = new Parser();
        Thing2D assembly = new Thing2D();
        Rectangle cutout = new Rectangle(1.0, 1.0, p);
        cutout.setType(PathType.CUTOUT);
        new Attachment2D(assembly, cutout, 1.0, 1.0, 0.0, p);
        // The snap point is attached like any other child, so only the filtering can keep it out
        // of the result.
        new Attachment2D(assembly, new SnapPt(), 2.0, 2.0, 0.0, p);

        // List equality also requires that the result hold exactly one element.
        assertEquals(List.of(cutout), Thing2DExplorer.getNonAssemblyChildrenExcludeSnapPt(assembly));
    }
}
