package com.melrivel.utils.dirs;

import com.google.inject.AbstractModule;
import com.melrivel.config.SystemConfig;

import java.io.File;

/**
 * Binds the home directory to the one the system configuration names (the registry on Windows,
 * Constants.UnixConfigFile elsewhere), falling back to the user's home.
 */
public class SystemBasedHomeDirectoryModule extends AbstractModule {

    @Override
    protected void configure() {
        // Every injected IHomeDirectory gets this class. No scope is given, so each injection gets
        // a new instance.
        bind(IHomeDirectory.class).to(SystemBasedHomeDirectory.class);
    }

    static class SystemBasedHomeDirectory implements IHomeDirectory {

        @Override
        public File getHomeDirectory() {
            // Read afresh on every call, so a changed entry shows at once.
            return new File(DataDirs.getHomeDir());
        }

        @Override
        public void setHomeDirectory(String path) {
            // Writes the entry DataDirs.getHomeDir reads, so later lookups follow the new path.
            SystemConfig.setPropertyFromSystemConfig(DataDirs.HOME_DIR_PROPERTY, path);
        }
    }
}
