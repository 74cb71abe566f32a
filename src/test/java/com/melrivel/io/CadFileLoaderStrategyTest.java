/*
 * Checks that the STEP and IGES loaders return null, rather than throwing, when given a path that
 * does not exist inside an empty temporary folder.
 */
package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * STEP and IGES import through the CAD kernel.
 */
class CadFileLoaderStrategyTest {

    @TempDir
    File dir;

    @Test
    void aMissingFileLoadsNothing() throws Exception {
        assertNull(new StepFileLoaderStrategy().loadFile(new File(dir, "missing.step")));
        assertNull(new IgesFileLoaderStrategy().loadFile(new File(dir, "missing.igs")));
    }
}
