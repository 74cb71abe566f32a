/*
 * Checked exception whose optional cause is kept in its own field instead of the standard cause
 * chain, so getCause returns null and callers must use getRootCause. getMessage appends the
 * cause's text; for example, "bad header" with cause X gives "bad header Root cause of exception
 * came from X".
 */
package com.melrivel.exceptions;

/**
 * DXFValidationException is thrown when a DXF cannot be validated
 * for import in to the designer.
 * 
 */
public class DXFValidationException extends Exception {
    
    private Throwable rootCause;
    
    public Throwable getRootCause(){
        return rootCause;
    }

    public DXFValidationException(){
        rootCause = null;
    }
    
    public DXFValidationException(String string){
        super(string);
        rootCause = null;
    }
    
    public DXFValidationException(String message, Throwable cause){
        super(message);
        this.rootCause = cause;
    }
    
    @Override
    public String getMessage(){
        String s = super.getMessage(); 
        if (rootCause != null){
            s += " Root cause of exception came from " + rootCause;
        }
        return s;
    }
}
