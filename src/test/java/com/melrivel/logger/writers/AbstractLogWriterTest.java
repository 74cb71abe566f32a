/*
 * Checks that a FileWriter keeps handling its queue after one write fails. The first entry goes to
 * a path that is a directory, the filename is then changed, and a second entry must reach the new
 * file.
 */
package com.melrivel.logger.writers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.logger.LogEntry;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractLogWriterTest {

    @TempDir
    Path dir;

    @Test
    void aFailedWriteLeavesTheWriterWritingLaterEntries() throws Exception {
        Path logDir = Files.createDirectory(dir.resolve("logs"));
        // the log file's name is taken by a folder, so the first write fails
        FileWriter writer = new FileWriter(true, logDir.toString());
        writer.addToQueue(new LogEntry("first entry"));
        // Gives the writer time to attempt the failing write before the filename changes.
        writer.join(500);

        Path logFile = dir.resolve("designer.log");
        writer.setFilename(logFile.toString());
        writer.addToQueue(new LogEntry("second entry"));
        // Shutdown comes before the join, and the join caps the wait at five seconds before the
        // file is read.
        writer.shutdown();
        writer.join(5000);

        assertTrue(Files.exists(logFile) && Files.readString(logFile).contains("second entry"),
                "the entry after the failed write is not in the log");
    }
}
