/*
 * Points the data directory at a temporary folder once for the class. It then walks the three
 * library categories, checking that each lists stock PEMs and threads and that each PEM has the
 * expected type and validates after generatePaths.
 */
package com.melrivel.things.thing2d.fasteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.utils.dirs.DataDirs;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The fastener dialog lists Nuts, Studs and Standoffs and reads each from the main library's
 * category of that part number; a chosen PEM then makes its hole, keep-away and body.
 */
class LibraryPemTest {

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void useATemporaryDataDirectory() {
        // Set once before the tests run, so every library read in this class goes through the
        // overridden data directory.
        DataDirs.setOverrideDataDir(dataDir.toString());
    }

    @Test
    void eachTypeTheFastenerDialogListsOffersThreadedStockPemsThatCanBePlaced() {
        Map<String, PEM.PEM_TYPE> types = Map.of("Nuts", PEM.PEM_TYPE.NUT, "Studs", PEM.PEM_TYPE.STUD,
                "Standoffs", PEM.PEM_TYPE.STANDOFF);
        types.forEach((category, type) -> {
            List<PEM> pems = PEMInterrogator.streamStockPEMsInLibraryUnder(category).collect(Collectors.toList());
            assertFalse(pems.isEmpty(), category + " has no stock PEM");
            // A category must list at least one thread as well as at least one stock PEM.
            assertFalse(PEMInterrogator.streamStockThreadsForCat(category).findAny().isEmpty(), category + " lists no thread");
            for (PEM pem : pems) {
                assertEquals(type, pem.getPEMType(), pem.getPartnumber());
                // Paths are generated first, and validate then checks the PEM that this step
                // produced.
                pem.generatePaths();
                assertTrue(PEM.validate(pem), pem.getPartnumber() + " did not make its hole, keep-away and body");
            }
        });
    }
}
