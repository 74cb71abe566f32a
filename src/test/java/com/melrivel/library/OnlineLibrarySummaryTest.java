/*
 * Starts a LibraryServer on a free port over an empty online folder, gives the local library only
 * a category.inf copied from test resources, points the config at the server, reloads PartsManager
 * and uploads two cutouts. The tests merge the online summary into the parts tree and check three
 * things: each item appears once and is marked online-only, each sits under its category and
 * subcategory, and a fetched item is written to the matching local folder. The server and uploads
 * are shared by both tests for the class's lifetime.
 */
package com.melrivel.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrivel.config.Config;
import com.melrivel.io.LibraryHttpInterface;
import com.melrivel.io.StandInConfig;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.sun.net.httpserver.HttpServer;

import stubs.servers.LibraryServer;

/**
 * Items uploaded to the library stand-in, against a main library that lacks them.
 */
class OnlineLibrarySummaryTest {

    static HttpServer library;
    static Path dataDir;

    @BeforeAll
    static void uploadTwoItemsTheMainLibraryLacks(@TempDir Path dir) throws Exception {
        dataDir = dir;
        library = LibraryServer.start(0, dir.resolve("online").toFile());
        Files.createDirectories(dir.resolve("library"));
        // The local library holds only category.inf, so neither uploaded item exists locally and
        // both can reach the tree only through the online summary.
        Files.copy(OnlineLibrarySummaryTest.class.getResourceAsStream("/library/category.inf"), dir.resolve("library/category.inf"));
        StandInConfig.use(dir, "libraryServerAddress: 'http://localhost:" + library.getAddress().getPort() + "/cutout_library_pdinterface.php'", "");
        // Reloaded after the data folder changes so that PartsManager rebuilds its tree from the
        // library under the temporary folder.
        PartsManager.Instance().reload();
        Config.Instance().setTesting(true);
        upload("toggle-hole", "Switches", "Toggle");
        upload("slot-a", "Holes", "Slots");
    }

    /**
     * Each upload is a one-circle cutout of radius 0.25 whose fixed part number is its name in
     * upper case, which is how TOGGLE-HOLE is looked up later.
     */
    static void upload(String name, String category, String subCategory) {
        Thing2D cutout = new Thing2D(name);
        Circle hole = new Circle(0.25, cutout.getParser());
        hole.setType(PathType.CUTOUT);
        Attachment2D.makeAttachment(cutout, hole, new double[] { 0, 0 }, 0);
        cutout.setPartnumber(new FixedPartnumber(name.toUpperCase()));
        // Uses the overload without a progress callback; a reply that does not start with SUCCESS
        // fails the setup.
        assertTrue(LibraryHttpInterface.postExportableToServerForLibrary(cutout, category, subCategory, null).startsWith("SUCCESS"));
    }

    @AfterAll
    static void stop() throws Exception {
        library.stop(0);
        StandInConfig.restore();
        // Reloaded again after restore so that the PartsManager singleton drops the temporary
        // library before later test classes run.
        PartsManager.Instance().reload();
    }

    @Test
    void theSummaryListsTheItemsOnlyTheOnlineLibraryHolds() {
        PartsManager.Instance().updateOnlineLibrarySummary(null);
        // The second call merges the same summary again, and the count of exactly 1 per name below
        // shows that this adds no duplicates.
        PartsManager.Instance().updateOnlineLibrarySummary(null);

        for (String name : new String[] { "toggle-hole", "slot-a" }) {
            assertEquals(1, PartsManager.Instance().streamMain().filter(node -> name.equals(node.getName())).count(), name);
        }
        FileTreeNode toggle = PartsManager.Instance().getItemByPartNum("TOGGLE-HOLE");
        assertInstanceOf(FileTreeItem.class, toggle);
        // An online-only item must also report being available online; both flags hold before any
        // download.
        assertTrue(toggle.isOnlyAvailableOnline() && toggle.isAvailableOnline());
    }

    @Test
    void anItemFromANestedCategoryLandsInItsFullPathAndDownloadsThere() {
        // Merged again here because JUnit does not fix test order, so this test cannot rely on the
        // other one having merged first.
        PartsManager.Instance().updateOnlineLibrarySummary(null);
        FileTreeItem slot = (FileTreeItem) PartsManager.Instance().getItemByName("slot-a");

        assertEquals("Slots", slot.getParentCategory().getName());
        assertEquals("Holes", slot.getParentCategory().getParentCategory().getName());

        // Fetching clears the online-only flag on this same tree item and writes the file under
        // library/Holes/Slots in the data folder.
        LibraryHttpInterface.retrieveAndWriteNewRevs(slot);
        assertFalse(slot.isOnlyAvailableOnline());
        assertTrue(new File(dataDir.toFile(), "library/Holes/Slots/slot-a.pdc").isFile());
    }
}
