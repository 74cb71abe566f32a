/*
 * Checks the extension-based file filters: matches ignore case, existing folders are accepted, and
 * names whose extension is not the final dotted suffix are rejected.
 */
package com.melrivel.utils.FileFilters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFiltersTest {

    @Test
    void aFilterTakesItsExtensionsInAnyCaseAndFoldersButNoOtherFiles(@TempDir Path dir) {
        StepFilter step = new StepFilter();
        assertTrue(step.accept(new File("box.STEP")));
        assertTrue(step.accept(new File("box.stp")));
        // The @TempDir path is a real, existing directory.
        assertTrue(step.accept(dir.toFile()));
        // The last suffix here is .bak, so the inner .step does not count.
        assertFalse(step.accept(new File("box.step.bak")));
        // There is no dot before step, so it is not an extension.
        assertFalse(step.accept(new File("boxstep")));
    }

    @Test
    void graphicsAreSvgFilesAndPicturesImageIoReads() {
        GraphicsFileFilter graphics = new GraphicsFileFilter();
        assertTrue(graphics.accept(new File("logo.svg")));
        assertTrue(graphics.accept(new File("logo.PNG")));
        assertFalse(graphics.accept(new File("logo.dxf")));
    }
}
