package com.melrivel.exceptions;

/**
 * Carries no message or details.
 */
public class InvalidMetalThickness extends Exception {

    /**
     * Creates a new instance of InvalidMetalThickness
     */
    public InvalidMetalThickness()
    {
    }


}
