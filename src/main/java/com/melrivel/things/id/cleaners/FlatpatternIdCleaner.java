/*
 * Cleaner for the "Flatpattern:" marker, first in the import cleaning chain.
 */
package com.melrivel.things.id.cleaners;

public class FlatpatternIdCleaner extends IdCleaner {

    @Override
    public String getIdentifier() {
        return "Flatpattern:";
    }
}
