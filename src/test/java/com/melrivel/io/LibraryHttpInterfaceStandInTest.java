/*
 * Starts a LibraryServer on a free port over a temporary items folder and points the library
 * address at it through StandInConfig. It then drives LibraryHttpInterface: uploading a cutout and
 * finding it again by file name, category and subcategory; fetching with a wrong extension or an
 * absent name; approving an item; and deleting one. The server, folder and config are set up once
 * and shared by every test, so one test's uploads stay visible to the others.
 */
package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.sun.net.httpserver.HttpServer;

import stubs.servers.LibraryServer;

class LibraryHttpInterfaceStandInTest {

    static HttpServer library;
    static File items;

    @BeforeAll
    static void startTheLibraryWithOneItem(@TempDir Path dir) throws Exception {
        items = dir.resolve("items").toFile();
        // Port 0 lets the OS pick a free port, and the actual port is read back from getAddress
        // when the config entry is built.
        library = LibraryServer.start(0, items);
        File usb = new File(items, "Connectors/USB/usb-b.pdc");
        usb.getParentFile().mkdirs();
        // The content is not a design; the tests use only this file's name, folder and approval,
        // never its content.
        Files.writeString(usb.toPath(), "not a design");
        // Only the library address is set, and the registration section is left empty.
        StandInConfig.use(dir, "libraryServerAddress: 'http://localhost:" + library.getAddress().getPort() + "/cutout_library_pdinterface.php'", "");
    }

    @AfterAll
    static void stop() throws Exception {
        library.stop(0);
        StandInConfig.restore();
    }

    @Test
    void aContributedCutoutIsListedUnderItsCategoryAndComesBack() throws Exception {
        Config.Instance().setTesting(true);
        Thing2D cutout = new Thing2D("round-hole");
        Circle hole = new Circle(0.5, cutout.getParser());
        hole.setType(PathType.CUTOUT);
        Attachment2D.makeAttachment(cutout, hole, new double[] { 0, 0 }, 0);
        List<Long> sent = new ArrayList<>();
        List<Long> length = new ArrayList<>();

        // The callback records the running count and the total it is given, so the test can tell
        // whether the upload reached its full length.
        String reply = LibraryHttpInterface.postExportableToServerForLibrary(cutout, "Holes", "Round", null, (got, total, percent) -> {
            sent.add(got);
            length.add(total);
        });

        assertTrue(reply.startsWith("SUCCESS"), reply);
        // The upload counts as complete when any reported count equals the total from the first
        // report.
        assertTrue(sent.contains(length.get(0)));
        // The file on the server is named after the Thing2D with ".pdc" appended.
        assertTrue(LibraryHttpInterface.getFileNamesSinceLastUpdate().contains("round-hole.pdc"));
        assertEquals(List.of("Holes", "Round"), LibraryHttpInterface.getFileDirectoryByFileName("round-hole.pdc"));
        // Holes must be among the categories, and Round must be the only subcategory listed under
        // it.
        assertTrue(Stream.of(LibraryHttpInterface.getCategories()).map(OnlineItemCategory::getCat).anyMatch("Holes"::equals));
        assertArrayEquals(new String[] { "Round" },
                Stream.of(LibraryHttpInterface.getSubCategories("Holes")).map(OnlineItemSubCategory::getSubCat).toArray());
        assertEquals("round-hole", LibraryHttpInterface.getPDCFileByName("round-hole.pdc").getName());
    }

    @Test
    void fetchingReportsAWrongFileTypeAndReturnsNothingForAMissingFile() throws Exception {
        // A name without ".pdc" throws IOException, while a ".pdc" name that the server lacks
        // returns null instead.
        assertThrows(java.io.IOException.class, () -> LibraryHttpInterface.getPDCFileByName("usb-b.txt"));
        assertNull(LibraryHttpInterface.getPDCFileByName("missing.pdc"));
    }

    @Test
    void anApprovalIsStoredAndADeletedItemIsGone() throws Exception {
        // The approval targets the file placed during setup, and the server answers with exactly
        // SUCCESS.
        assertEquals("SUCCESS", LibraryHttpInterface.setVerified("usb-b.pdc", true));
        File doomed = new File(items, "Connectors/USB/old.pdc");
        Files.writeString(doomed.toPath(), "old");
        List<Long> progress = new ArrayList<>();
        // Deleting reports progress, returns true and removes the file from the server's folder; a
        // second delete of the same name returns false, even with a null callback.
        assertTrue(LibraryHttpInterface.deletePDCFileByName("old.pdc", (got, length, percent) -> progress.add(got)));
        assertFalse(doomed.exists());
        assertFalse(progress.isEmpty());
        assertFalse(LibraryHttpInterface.deletePDCFileByName("old.pdc", null));
    }
}
