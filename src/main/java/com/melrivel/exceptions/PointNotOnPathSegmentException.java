/*
 * Checked exception whose optional cause is kept in a separate field, not passed to the
 * superclass.
 */
package com.melrivel.exceptions;

public class PointNotOnPathSegmentException extends Exception{

    private Throwable rootCause;

    public PointNotOnPathSegmentException() {
        rootCause = null;
    }

    public PointNotOnPathSegmentException(String string) {
        super(string);
        rootCause = null;
    }

    public PointNotOnPathSegmentException(String string, Throwable cause) {
        super(string);
        this.rootCause = cause;
    }

    public Throwable getRootCause() {
        return rootCause;
    }

    /**
     * The cause's text is appended only when a cause was supplied to the two-argument constructor.
     */
    @Override
    public String getMessage() {
        String s = super.getMessage();
        if (rootCause != null) {
            s += " Root cause of exception came from " + rootCause;
        }
        return s;
    }
}
