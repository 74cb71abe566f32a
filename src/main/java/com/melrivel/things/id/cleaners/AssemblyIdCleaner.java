/*
 * Cleaner for the "Assembly:" marker; IdCleaner does all the stripping.
 */
package com.melrivel.things.id.cleaners;

public class AssemblyIdCleaner extends IdCleaner {

    @Override
    public String getIdentifier() {
        return "Assembly:";
    }
}
