/*
 * Checks that valueOf gives back the same constant for the name of each listed path type, and
 * returns null rather than throwing for a name it does not know.
 */
package com.melrivel.things.thing2d.pathtype;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class PathTypeTest {

    @Test
    void aSavedTypeNameReadsBackAsTheSameTypeAndAnUnknownOneAsNone() {
        for (PathType type : new PathType[]{PathType.PEN, PathType.SKETCH, PathType.DIMENSION_TO_BEND,
                PathType.UNKNOWN_PROJECTED_BODY, PathType.UNKNOWN_PROJECTED_BODY_HOLE,
                PathType.PROJECTED_BODY, PathType.PROJECTED_BODY_HOLE, PathType.CUTOUT}) {
            // assertSame requires the very same constant, not merely an equal one.
            assertSame(type, PathType.valueOf(type.name()));
        }
        assertNull(PathType.valueOf("NOT_A_TYPE"));
    }
}
