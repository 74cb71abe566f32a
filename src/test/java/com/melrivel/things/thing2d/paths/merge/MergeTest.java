package com.melrivel.things.thing2d.paths.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class MergeTest {

    @Test
    void twoOverlappingCutoutsMergeIntoOnePathAroundBoth() {
        Parser p = new Parser();
        Thing2D root = new Thing2D();
        root.setWidth(new Value(10.0, p));
        root.setHeight(new Value(10.0, p));
        Rectangle first = new Rectangle(2.0, 2.0, p);
        Rectangle second = new Rectangle(2.0, 2.0, p);
        first.setType(PathType.CUTOUT);
        second.setType(PathType.CUTOUT);
        // The 2 by 2 rectangles sit at (1, 1) and (2, 2), one unit apart on each axis, so they
        // overlap.
        new Attachment2D(root, first, 1.0, 1.0, 0.0, p);
        new Attachment2D(root, second, 2.0, 2.0, 0.0, p);

        MergedThing2D merged = Merge.makeMergedThing2D(List.of(first, second), PathType.CUTOUT, 1e-4);

        // The merged thing hangs under the cutouts' parent and records both source IDs.
        assertSame(root, merged.getParent());
        assertTrue(merged.getPathEntities().containsAll(List.of(first.getID(), second.getID())));
        // Their union runs from 1 to 4 on each axis, so the single merged path is 3 by 3.
        Rectangle2D bounds = merged.getGeneralPath().getBounds2D();
        assertEquals(3.0, bounds.getWidth(), 1e-6);
        assertEquals(3.0, bounds.getHeight(), 1e-6);
    }
}
