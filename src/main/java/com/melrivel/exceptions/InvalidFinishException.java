package com.melrivel.exceptions;

/**
 * Carries no message or details.
 */
public class InvalidFinishException extends Exception {

    /**
     * Creates a new instance of InvalidFinishException
     */
    public InvalidFinishException() {
    }
}
