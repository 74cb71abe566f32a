/*
 * Pairs a transformable item with the depth at which it was met, and offers it as a Thing only
 * when it actually is one.
 */
package com.melrivel.things;

import java.util.Optional;

public class StreamThing {

    private final ITransformable thing;
    private final int depth;

    public StreamThing(ITransformable thing, int depth){
        this.thing = thing;
        this.depth = depth;
    }

    public Optional<Thing> getThing(){
        // instanceof is false for null, so a null item also gives an empty Optional.
        if (thing instanceof Thing){
            return Optional.ofNullable((Thing)thing);
        }
        return Optional.empty();
    }

    public ITransformable getITransformable(){
        return thing;
    }

    public int getDepth(){
        return depth;
    }
}
