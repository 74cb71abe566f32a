/*
 * Holds one process-wide Guice injector behind static methods: make asks it for instances, init
 * replaces it, and getInjector builds it from DesignerGuiceModule on first use if init was never
 * called. The test helpers build a separate injector on each call and leave the shared one
 * untouched.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

public class Guicer {

    private static Injector instance = null;

    private Guicer() {
    }

    /**
     * Goes through getInjector, so the first call without a prior init creates the default
     * designer injector.
     */
    public static <T> T make(Class<T> clazz) {
        return getInjector().getInstance(clazz);
    }

    public static Injector testInjector(AbstractModule module) {
        return Guice.createInjector(new Module[]{module});
    }

    /**
     * Builds a fresh injector on every call, so singleton-scoped objects are not shared between
     * calls.
     */
    public static <T> T make(AbstractModule module, Class<T> clazz) {
        return Guice.createInjector(new Module[]{module}).getInstance(clazz);
    }

    public static void init(AbstractModule module) {
        instance = Guice.createInjector(new Module[]{module});
    }

    public static void init(Injector injector) {
        instance = injector;
    }

    public static void initDesignerGuicer() {
        init(new DesignerGuiceModule());
    }

    public static Injector getInjector() {
        if (instance == null) {
            initDesignerGuicer();
        }
        return instance;
    }

}
