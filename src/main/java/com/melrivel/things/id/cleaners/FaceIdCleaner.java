/*
 * Cleaner for the "Face:" marker, which also matches inside "FaceFlats for Face:".
 */
package com.melrivel.things.id.cleaners;

public class FaceIdCleaner extends IdCleaner {

    @Override
    public String getIdentifier() {
        return "Face:";
    }
}
