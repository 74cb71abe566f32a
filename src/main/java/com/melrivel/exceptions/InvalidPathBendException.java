package com.melrivel.exceptions;

/**
 * InvalidPathBendException is thrown when a path bend is invalid.
 */
public class InvalidPathBendException extends Exception {

    /**
     * Creates a new instance of InvalidPathBendException
     */
    public InvalidPathBendException() {
    }

    /**
     * Message form; the no-argument form leaves getMessage null.
     */
    public InvalidPathBendException(String string) {
        super(string);
    }
}
