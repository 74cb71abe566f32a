/*
 * Checks the shared Config in several ways: the recent-files order, removal of duplicates and size
 * limit, a write-and-read round trip, the library admin marker, and recovery from an unknown units
 * name. Each test first points the data directory at its own temporary folder.
 */
package com.melrivel.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrivel.utils.dirs.DataDirs;

class ConfigTest {

    @Test
    void settingsAndRecentFilesComeBackFromTheConfigFile(@TempDir Path dir) {
        DataDirs.setOverrideDataDir(dir.toString());
        Config config = Config.Instance();
        for (int i = 0; i < 12; i++) {
            config.addToRecentItems("/d/f" + i + ".pda");
        }
        // Twelve adds keep only the newest ten, f11 back to f2, so f0 and f1 drop out. Adding f5
        // again moves it to the front instead of adding a second entry, so the size stays 10.
        config.addToRecentItems("/d/f5.pda");
        List<String> recent = config.getRecentFileItemList();
        // newest first, each once, ten at most
        assertEquals(10, recent.size());
        assertEquals("/d/f5.pda", recent.get(0));
        assertEquals(1, Collections.frequency(recent, "/d/f5.pda"));
        assertFalse(recent.contains("/d/f1.pda"));

        config.setZoomToMousePosition(true);
        config.setSoftware2DRendering(true);
        File file = Config.getFileForConfig();
        config.writeConfig(file);
        // Changing the values after the write shows that the read restores them, not the old
        // in-memory state; the extra recent item must also vanish.
        config.setZoomToMousePosition(false);
        config.setSoftware2DRendering(false);
        config.addToRecentItems("/d/other.pda");

        config.readConfig(file);
        assertTrue(config.isZoomToMousePosition());
        assertTrue(config.isSoftware2DRendering());
        assertEquals(recent, config.getRecentFileItemList());
        // The same Config instance serves the other tests, so the flags are put back.
        config.setZoomToMousePosition(false);
        config.setSoftware2DRendering(false);
    }

    @Test
    void theLibraryAdminMarkerGrantsOnlyTheLibraryRole(@TempDir Path dir) throws IOException {
        DataDirs.setOverrideDataDir(dir.toString());
        File file = Config.getFileForConfig();
        Files.writeString(file.toPath(), "libAdministrator: LibraryAdmin\n");
        Config config = Config.Instance();
        config.readConfig(file);
        assertTrue(config.isLibraryAdmin());
        assertFalse(config.isMechanicalAdmin());

        // Any other value clears the role when the file is read again.
        Files.writeString(file.toPath(), "libAdministrator: somebody\n");
        config.readConfig(file);
        assertFalse(config.isLibraryAdmin());
    }

    @Test
    void aUnitsNameThatNoLongerExistsDoesNotStopTheRestOfTheFileBeingRead(@TempDir Path dir) throws IOException {
        DataDirs.setOverrideDataDir(dir.toString());
        File file = Config.getFileForConfig();
        // FURLONGS names no units; the line after it must still be read.
        Files.writeString(file.toPath(), "displayUnits: FURLONGS\nlibAdministrator: LibraryAdmin\n");
        Config config = Config.Instance();
        config.readConfig(file);
        assertTrue(config.isLibraryAdmin());

        // Rereading a file without the marker leaves the library role off for whatever uses the
        // config next.
        Files.writeString(file.toPath(), "libAdministrator: somebody\n");
        config.readConfig(file);
    }
}
