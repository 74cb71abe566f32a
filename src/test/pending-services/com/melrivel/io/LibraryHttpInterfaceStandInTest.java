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

import com.sun.net.httpserver.HttpServer;

import stubs.servers.LibraryServer;

class LibraryHttpInterfaceStandInTest {

    static HttpServer library;
    static File items;

    @BeforeAll
    static void startTheLibraryWithOneItem(@TempDir Path dir) throws Exception {
        items = dir.resolve("items").toFile();
        library = LibraryServer.start(0, items);
        File usb = new File(items, "Connectors/USB/usb-b.pdc");
        usb.getParentFile().mkdirs();
        Files.writeString(usb.toPath(), "not a design");
        StandInConfig.use(dir, "libraryServerAddress: 'http://localhost:" + library.getAddress().getPort() + "/cutout_library_pdinterface.php'", "");
    }

    @AfterAll
    static void stop() {
        library.stop(0);
    }

    @Test
    void theOnlineLibraryIsListedWithItsCategories() {
        assertEquals(List.of("usb-b.pdc"), LibraryHttpInterface.getFileNamesSinceLastUpdate());
        assertEquals(List.of("Connectors", "USB"), LibraryHttpInterface.getFileDirectoryByFileName("usb-b.pdc"));
        assertArrayEquals(new String[] { "Connectors" },
                Stream.of(LibraryHttpInterface.getCategories()).map(OnlineItemCategory::getCat).toArray());
        assertArrayEquals(new String[] { "USB" },
                Stream.of(LibraryHttpInterface.getSubCategories("Connectors")).map(OnlineItemSubCategory::getSubCat).toArray());
    }

    @Test
    void fetchingReportsAWrongFileTypeAndReturnsNothingForAMissingFile() throws Exception {
        assertThrows(java.io.IOException.class, () -> LibraryHttpInterface.getPDCFileByName("usb-b.txt"));
        assertNull(LibraryHttpInterface.getPDCFileByName("missing.pdc"));
    }

    @Test
    void anApprovalIsStoredAndADeletedItemIsGone() throws Exception {
        assertEquals("SUCCESS", LibraryHttpInterface.setVerified("usb-b.pdc", true));
        File doomed = new File(items, "Connectors/USB/old.pdc");
        Files.writeString(doomed.toPath(), "old");
        List<Long> progress = new ArrayList<>();
        assertTrue(LibraryHttpInterface.deletePDCFileByName("old.pdc", (got, length, percent) -> progress.add(got)));
        assertFalse(doomed.exists());
        assertFalse(progress.isEmpty());
        assertFalse(LibraryHttpInterface.deletePDCFileByName("old.pdc", null));
    }
}
