/*
 * Moves the program's config into a temporary data directory and rewrites it from YAML text, so
 * that server addresses and registration details take the values a test supplies. use() snapshots
 * the current addresses and customer details as YAML the first time it is called, and restore()
 * reads that snapshot back and clears the directory override. Calls must come in pairs: one or
 * more use() calls, then a restore().
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.utils.dirs.DataDirs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Points the program's settings at stand-in servers on this machine, through a config file in a
 * temporary data directory, as a user would; restore() puts back what was there before.
 */
public final class StandInConfig {

    /**
     * YAML holding the settings in force before the first use(); null means nothing is saved.
     */
    private static String saved;

    private StandInConfig() {
    }

    public static void use(Path dataDir, String startupEntries, String registrationEntries) throws IOException {
        Config config = Config.Instance();
        // Only the first use() after a restore takes the snapshot, so later calls with other
        // addresses cannot replace the original values with test values.
        if (saved == null) {
            saved = "Startup: {alternateServerAddress: '" + config.getAlternateServerAddress() + "', libraryServerAddress: '"
                    + config.getLibraryServerAddress() + "', pos3000Address: '" + config.getPos3000Address() + "'}\n"
                    + "Registration: {customerName: '" + config.getCustomerName() + "', customerEmail: '" + config.getCustomerEmail()
                    + "', customerCountry: '" + config.getCustomerCountry() + "'}\n";
        }
        DataDirs.setOverrideDataDir(dataDir.toString());
        read("Startup: {" + startupEntries + "}\nRegistration: {" + registrationEntries + "}\n");
    }

    public static void restore() throws IOException {
        if (saved != null) {
            read(saved);
            // Clearing the snapshot lets the next use() take a fresh one.
            saved = null;
        }
        DataDirs.setOverrideDataDir(null);
    }

    /**
     * Replaces the whole config file with the given text and has the Config singleton reload it,
     * so only the entries in that text are written.
     */
    private static void read(String yaml) throws IOException {
        File conf = Config.getFileForConfig();
        Files.writeString(conf.toPath(), yaml);
        Config.Instance().readConfig(conf);
    }
}
