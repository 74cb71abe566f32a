/*
 * Checks a 4 by 2 rectangle. Its path pieces, read one at a time, must go round all four sides
 * with a normal facing out from each side and stop after the fourth. A rectangle without sizes
 * must differ from a sized one and still clone and copy.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.formula.Parser;

import org.junit.jupiter.api.Test;

class RectangleTest {

    @Test
    void thePiecesWalkAllFourSidesWithOutwardNormals() {
        Rectangle rectangle = new Rectangle(4.0, 2.0, new Parser());
        rectangle.setIterator(4);

        // Pieces are relative steps: right 4, up 2, left 4, down 2. They sum to zero, so the walk
        // closes. Each normal faces away from the inside: −y under the bottom, +x beside the right
        // side, and so on.
        double[][] pieces = {{4, 0, 0}, {0, 2, 0}, {-4, 0, 0}, {0, -2, 0}};
        double[][] normals = {{0, -1, 0}, {1, 0, 0}, {0, 1, 0}, {-1, 0, 0}};
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(pieces[i], rectangle.getNextPathPiece(), 1e-9);
            assertArrayEquals(normals[i], rectangle.getThisPathNormal(), 1e-9);
        }
        // A fifth read returns null, which ends the walk.
        assertNull(rectangle.getNextPathPiece());
    }

    @Test
    void aSizedRectangleDiffersFromOneWithoutWidth() {
        Rectangle sized = new Rectangle(4.0, 2.0, new Parser());
        Rectangle empty = new Rectangle();
        // The types are made equal so only the missing sizes can separate the two.
        empty.setType(sized.getType());

        assertFalse(sized.thingApproxEquals(empty, 1e-6));
    }

    @Test
    void aRectangleWithoutSizesCanBeClonedAndCopied() throws Exception {
        Rectangle empty = new Rectangle();

        Rectangle clone = empty.clone();
        // Copying attributes from another sizeless rectangle must also cope with the missing
        // width.
        clone.copyNonThingAttributes(new Rectangle());

        assertNull(clone.getWidth());
        assertEquals(empty.getType(), clone.getType());
    }
}
