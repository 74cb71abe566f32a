/*
 * Cleaner for the "Part:" marker, third in the import chain and second for snap-point references.
 */
package com.melrivel.things.id.cleaners;

public class PartIdCleaner extends IdCleaner {

    @Override
    public String getIdentifier() {
        return "Part:";
    }
}
