package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.utils.dirs.DataDirs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Points the program's settings at stand-in servers on this machine, through a config file in a
 * temporary data directory, as a user would.
 */
public final class StandInConfig {

    private StandInConfig() {
    }

    public static void use(Path dataDir, String startupEntries, String registrationEntries) throws IOException {
        DataDirs.setOverrideDataDir(dataDir.toString());
        File conf = Config.getFileForConfig();
        Files.writeString(conf.toPath(), "Startup: {" + startupEntries + "}\nRegistration: {" + registrationEntries + "}\n");
        Config.Instance().readConfig(conf);
    }
}
