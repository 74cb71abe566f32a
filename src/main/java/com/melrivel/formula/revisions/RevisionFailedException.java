/*
 * Checked exception that carries a message string and nothing else.
 */
package com.melrivel.formula.revisions;

public class RevisionFailedException extends Exception{
    public RevisionFailedException(String message) {
        super(message);
    }
}
