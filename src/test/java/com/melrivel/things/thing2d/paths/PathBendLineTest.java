/*
 * Checks that a bend line built from four numbers, and never placed on a path, can still be
 * copied, and that the copy has no path.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.formula.Parser;

import org.junit.jupiter.api.Test;

class PathBendLineTest {

    @Test
    void aBendLineWithoutAPathCanBeCopied() {
        PathBendLine bendLine = new PathBendLine(90.0, 0.1, 2.0, 0.0, new Parser());

        PathBendLine copy = bendLine.copy();

        assertNull(copy.getPath());
    }
}
