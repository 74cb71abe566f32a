package com.melrivel.exceptions;

/**
 * Carries no message or details.
 */
public class InvalidMetalType extends Exception {

    /**
     * Creates a new instance of InvalidMetalType
     */
    public InvalidMetalType()
    {
    }


}
