package com.melrivel.utils;

/**
 * Random identifiers for things, files and versions.
 */
public final class UUID {

    private UUID() {
    }

    /**
     * Returns a new random version 4 UUID straight from java.util.UUID.
     */
    public static java.util.UUID randomUUID() {
        return java.util.UUID.randomUUID();
    }
}
