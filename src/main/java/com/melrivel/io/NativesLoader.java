package com.melrivel.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the native libraries of the CAD kernel before its classes are used. The kernel's Java
 * classes (org.welvalix.opencascade.jni) are a plain Java stand-in in this build, with no native
 * library behind them, so initOcc() has nothing to load and startup goes on.
 */
public final class NativesLoader {

    /**
     * A folder to load the natives from instead of the default one; starts that ship their own
     * natives set it before initOcc().
     */
    public static String NATIVES_PATH_OVERRIDE = null;

    /**
     * Nothing shown adds to this list, so soutLoadedLibraries prints "Loaded native libraries:
     * []".
     */
    private static final List<String> LOADED_LIBRARIES = new ArrayList<>();

    /**
     * Static members only; the private constructor blocks instances.
     */
    private NativesLoader() {
    }

    /**
     * Makes the kernel ready for use; it may be called any number of times. The stand-in kernel
     * needs no native library, so none is loaded.
     */
    public static synchronized void initOcc() {
    }

    /**
     * Prints the native libraries loaded so far to standard output.
     */
    public static synchronized void soutLoadedLibraries() {
        System.out.println("Loaded native libraries: " + LOADED_LIBRARIES);
    }
}
