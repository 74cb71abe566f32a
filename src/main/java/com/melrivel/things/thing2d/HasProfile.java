package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

/**
 * A 2D thing whose outline is a profile path (FaceFlats: the adjusted profile of its face).
 */
public interface HasProfile {

    /**
     * Returns the outline path that callers treat as this thing's profile.
     */
    public CompositePath getProfile();
}
