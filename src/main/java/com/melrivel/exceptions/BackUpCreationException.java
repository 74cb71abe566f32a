/*
 * Checked exception that carries a message plus the Thing3D given at construction, which
 * getOriginalThing returns unchanged.
 */
package com.melrivel.exceptions;

import com.melrivel.things.Thing3D;

public class BackUpCreationException extends Exception {

    private final Thing3D originalThing;

    public BackUpCreationException(Thing3D originalThing, String string) {
        super(string);
        this.originalThing = originalThing;
    }

    public Thing3D getOriginalThing() {
        return originalThing;
    }
}
