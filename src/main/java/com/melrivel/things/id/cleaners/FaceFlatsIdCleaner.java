/*
 * Cleaner for the "FaceFlats for Face:" marker; IdCleaner does the stripping.
 */
package com.melrivel.things.id.cleaners;

public class FaceFlatsIdCleaner extends IdCleaner {

    @Override
    public String getIdentifier() {
        return "FaceFlats for Face:";
    }
}
