package com.melrivel.utils.dirs;

import com.melrivel.config.SystemConfig;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Where the program finds its files. The data directory (config "conf", debug logs, backups,
 * fonts, the user's library) lies in the home directory the system configuration names; the main
 * library ships in the program's own directory. An override data directory (a command-line option
 * or a tool's main) stands in for both.
 */
public final class DataDirs {

    /** Name of the home directory entry in the system configuration. */
    public static final String HOME_DIR_PROPERTY = "HomeDir";
    /** The folder under the home directory, as the POS3000 tool also logs there. */
    private static final String DATA_DIR_NAME = "MelrivelDesigner";

    /**
     * Null means no override. While set, it replaces both the home data directory and the program
     * data directory.
     */
    private static String overrideDataDir = null;

    private DataDirs() {
    }

    public static void setOverrideDataDir(String dir) {
        overrideDataDir = dir;
    }

    /** The home directory: the one the system configuration names, else the user's home. */
    public static String getHomeDir() {
        String home = SystemConfig.getPropertyFromSystemConfig(HOME_DIR_PROPERTY);
        // An empty entry counts the same as a missing one.
        if (null == home || home.isEmpty()) {
            home = SystemConfig.getActualHomeDir();
        }
        return home;
    }

    /** The directory the program runs from (the jar's folder, or the classes folder). */
    public static String getExecutableDir() {
        try {
            // The code source is the jar file or the classes folder. A jar's directory is its
            // parent.
            File location = new File(DataDirs.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (location.isFile() ? location.getParentFile() : location).getAbsolutePath();
        } catch (URISyntaxException | RuntimeException ex) {
            return new File(System.getProperty("user.dir")).getAbsolutePath();
        }
    }

    /** The program's shipped data: the override directory, else the working directory. */
    public static String getProgramDataDir() {
        if (null != overrideDataDir) {
            return overrideDataDir;
        }
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }

    /** The shipped library, or an empty string when there is none. */
    public static String getMainLibraryDir() {
        File library = new File(getProgramDataDir(), "library");
        // The program data directory is tried first, then the executable's directory.
        if (!library.isDirectory()) {
            library = new File(getExecutableDir(), "library");
        }
        return library.isDirectory() ? library.getAbsolutePath() : "";
    }

    /** The user's data directory, made when missing. */
    public static String getDataDir() {
        // With an override the data lies directly in that directory, not in a "MelrivelDesigner"
        // folder under it.
        File dir = null != overrideDataDir ? new File(overrideDataDir) : new File(getHomeDir(), DATA_DIR_NAME);
        // The result of mkdirs is not checked, so the path is returned even when the directory
        // could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The user's own library. */
    public static String getLibraryDir() {
        return subDir("UserLibrary");
    }

    /** Autorecovery backups; an empty string when it can't be made. */
    public static String getBackupDir() {
        return subDir("backups");
    }

    /** Fonts the user added. */
    public static String getFontDir() {
        return subDir("fonts");
    }

    private static String subDir(String name) {
        File dir = new File(getDataDir(), name);
        // Gives "" when the folder is missing and can't be made, so callers have to test for the
        // empty string.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }
}
