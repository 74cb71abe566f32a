/*
 * Checks that reading a drill size the lookup does not know keeps a new hole's default drill, and
 * that exportPD writes that drill back under drillSize.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DrilledHoleTest {

    @Test
    void aHoleReadWithAnUnknownDrillSizeKeepsTheDefaultAndCanBeSavedAgain() {
        DrilledHole read = DrilledHole.importYAML(Map.of("drillSize", "no such drill"), new Parser());

        assertEquals(Map.of("drillSize", new DrilledHole().getDrill()), read.exportPD());
    }
}
