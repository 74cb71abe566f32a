/*
 * Fills a backup folder with two backups of one design and an autosave.txt index, then checks what
 * Autorecovery does with them. Only the backup modified after its design is offered, the older
 * backup is deleted during listing, and the offered one is removed along with its entry on
 * request.
 */
package com.melrivel.io.backups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrivel.utils.dirs.DataDirs;

class AutorecoveryTest {

    @Test
    void aBackupNewerThanItsDesignIsOfferedAndAStaleOneIsPruned(@TempDir Path dir) throws IOException {
        DataDirs.setOverrideDataDir(dir.toString());
        File backups = new File(DataDirs.getBackupDir());
        File design = dir.resolve("box.pda").toFile();
        Files.writeString(design.toPath(), "design");
        File fresh = new File(backups, "fresh.pda");
        File stale = new File(backups, "stale.pda");
        Files.writeString(fresh.toPath(), "backup");
        Files.writeString(stale.toPath(), "backup");
        long now = System.currentTimeMillis();
        // The stale backup is set 60 s back, the design 30 s back and the fresh backup to now, so
        // only the fresh backup is newer than the design it copies.
        stale.setLastModified(now - 60_000);
        design.setLastModified(now - 30_000);
        fresh.setLastModified(now);
        String entry = "\"" + design.getAbsolutePath() + ", 03:15:42PM 21-06-2023\"";
        // Each index line maps a backup file name to a quoted design path plus a timestamp, and
        // both backups name the same design.
        Files.writeString(new File(backups, "autosave.txt").toPath(),
                "fresh.pda: " + entry + "\nstale.pda: " + entry + "\n");

        List<RecoveryListItem> items = Autorecovery.Instance().getBackupFileRecoveryListItems();
        assertEquals(List.of(new RecoveryListItem("fresh.pda", design.getAbsolutePath())), items);
        // Listing has a side effect: the stale backup file is deleted then, not on a separate
        // call.
        assertFalse(stale.exists());

        Autorecovery.Instance().deleteBackupFileEntryByName("fresh.pda");
        assertFalse(fresh.exists());
        // Once the fresh entry is deleted no backup is left, because the stale one was already
        // removed while listing.
        assertFalse(Autorecovery.Instance().hasBackups());
    }
}
