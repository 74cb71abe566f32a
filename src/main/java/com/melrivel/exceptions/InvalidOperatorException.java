package com.melrivel.exceptions;

/**
 * InvalidOperatorException is returned when an invalid operator is encountered in a formula or command.
 *  
 */
public class InvalidOperatorException extends Exception {

    /**
     * Creates a new instance of <code>InvalidOperatorException</code> with the given detail message.
     */
    public InvalidOperatorException(String s) {
        // Only a message is carried; there is no no-argument form.
        super(s);
    }

}
