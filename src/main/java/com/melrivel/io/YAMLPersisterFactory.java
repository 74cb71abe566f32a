/*
 * Creates one YAMLPersister from the classpath resource named by PERSISTENT_CLASS_FILE on the
 * first Instance() call, then returns that same instance on every later call.
 */
package com.melrivel.io;

import com.melrivel.designer.reflection.YAMLPersister;

public final class YAMLPersisterFactory {

    public static final String PERSISTENT_CLASS_FILE = "com/melrivel/io/Persistent Classes.yml";
    private static YAMLPersister PERSISTER;

    private YAMLPersisterFactory() {
        PERSISTER = null;
    }

    public static YAMLPersister Instance() {
        if (PERSISTER == null) {
            PERSISTER = new YAMLPersister(YAMLPersisterFactory.class.getClassLoader().getResourceAsStream(PERSISTENT_CLASS_FILE));
        }
        return PERSISTER;
    }
}
