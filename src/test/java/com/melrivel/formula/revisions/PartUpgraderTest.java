/*
 * Checks that a library part left one revision behind its template keeps that revision when the
 * upgrader runs, if the user has already declined updates for that part. The data directory
 * override and the testing flag are set once for the class, so the parts library works inside a
 * temporary directory for the whole class.
 */
package com.melrivel.formula.revisions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dirs.DataDirs;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PartUpgraderTest {

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void useATemporaryDataDirectory() {
        DataDirs.setOverrideDataDir(dataDir.toString());
        Config.Instance().setTesting(true);
    }

    @Test
    void aPartWhoseTemplateUpdateWasDeclinedIsNotUpdatedWhenLoadedAgain() {
        // Takes the first library entry whose revision is above zero and whose latest revision is
        // a Thing2D, so lowering that revision by one still gives a number of zero or more.
        FileTreeItem template = PartsManager.Instance().streamMain()
                .filter(FileTreeItem.class::isInstance)
                .map(FileTreeItem.class::cast)
                .filter(item -> item.getRevision() > 0 && item.getItemByRev(item.getRevision()) instanceof Thing2D)
                .findFirst().get();
        Thing2D part = (Thing2D) template.getItemByRev(template.getRevision());
        // Lowering the part's revision makes it look outdated against its template; for example, a
        // template at 3 leaves the part at 2.
        part.getRevisionManager().setRevision(template.getRevision() - 1);
        Config.Instance().setAskAboutRevisionOnImport(true);
        Config.Instance().addPartToNotRevise(part.getID());
        try {
            PartUpgrader.upgradeRevisionModifications(part, null);
        } finally {
            Config.Instance().setAskAboutRevisionOnImport(false);
            Config.Instance().clearPartsToNotRevise();
        }

        assertEquals(template.getRevision() - 1, part.getRevisionManager().getRevision());
    }
}
