/*
 * Static shortcuts that read the program and mechanical flags from whichever
 * AdminPreferenceProvider Guicer.make returns on each call.
 */
package com.melrivel.config;

import com.melrivel.guice.Guicer;

public class PreferenceInterrogator {

    public static boolean isProgramAdmin() {
        return Guicer.make(AdminPreferenceProvider.class).isProgramAdmin();
    }

    public static boolean isMechanicalAdmin() {
        return Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin();
    }
}
