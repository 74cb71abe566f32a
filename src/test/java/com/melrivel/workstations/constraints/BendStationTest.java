/*
 * Writes a minimal DXF file whose only entities are two arcs making a circle of radius 2 about
 * (2,2). It opens the file with DXFFlatPatternReader and checks that, within 20 seconds, it loads
 * as an assembly with one sheet part.
 */
package com.melrivel.workstations.constraints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.things.Assembly;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BendStationTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void testing() {
        // The testing flag on the shared Config is set once, before any test in the class runs.
        Config.Instance().setTesting(true);
    }

    @Test
    void aRoundFlatPatternWithNoStraightEdgeOpens() throws Exception {
        // two half arcs make a disc outline, so no profile segment is a line
        Path file = dir.resolve("disc.dxf");
        // In DXF group codes, 0 gives the entity type, 10 and 20 the centre, 40 the radius, and 50
        // and 51 the start and end angles in degrees. Both arcs are centred at (2,2) with radius 2
        // and cover 0–180 and 180–360.
        Files.write(file, List.of("  0", "SECTION", "  2", "ENTITIES",
                "  0", "ARC", " 10", "2.0", " 20", "2.0", " 40", "2.0", " 50", "0.0", " 51", "180.0",
                "  0", "ARC", " 10", "2.0", " 20", "2.0", " 40", "2.0", " 50", "180.0", " 51", "360.0",
                "  0", "ENDSEC", "  0", "EOF"));

        // assertTimeoutPreemptively runs the load on another thread and stops waiting after 20
        // seconds, so a load that never returns fails the test instead of stalling the run.
        Assembly opened = assertTimeoutPreemptively(Duration.ofSeconds(20),
                () -> (Assembly) new DXFFlatPatternReader(null).loadFile(file.toFile()));

        assertEquals(1, ThingInterrogator.getSheetParts(opened).size());
    }
}
