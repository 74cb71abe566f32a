/*
 * Checks that every 3D assembly item in the main parts library loads at its current revision. The
 * data directory is pointed at a fresh temporary folder before any test runs, so lookups there go
 * to that folder.
 */
package com.melrivel.library;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.Assembly;
import com.melrivel.utils.dirs.DataDirs;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * For an admin, the new-enclosure dialog loads a template at the revision typed in, the current
 * one by default, from the revision file beside the item.
 */
class TemplateRevisionTest {

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void useATemporaryDataDirectory() {
        // This runs before any test, so the override is already set when PartsManager.Instance()
        // is first called.
        DataDirs.setOverrideDataDir(dataDir.toString());
    }

    @Test
    void eachShippedTemplateLoadsAtItsCurrentRevision() {
        List<FileTreeItem> templates = PartsManager.Instance().streamMain()
                .filter(FileTreeItem.class::isInstance)
                .map(FileTreeItem.class::cast)
                .filter(FileTreeItem::isAssembly3D)
                .collect(Collectors.toList());
        // Guards against the loop passing without checking anything when the library has no
        // assemblies.
        assertFalse(templates.isEmpty());
        for (FileTreeItem template : templates) {
            int current = template.getItemSummary().getRevisionManager().getRevision();
            assertTrue(template.getItemSummaryByRev(current) instanceof Assembly,
                    template.getName() + " rev " + current + " did not load");
        }
    }
}
