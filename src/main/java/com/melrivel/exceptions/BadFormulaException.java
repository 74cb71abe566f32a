package com.melrivel.exceptions;

/**
 * BadFormulaException is thrown when the app can't determine a value from
 * the string passed to it.  An error string may be returned.
 * 
 */
public class BadFormulaException extends Exception {
    
    /**
     * No message; getMessage returns null.
     */
    public BadFormulaException(){
        
    }
    
    public BadFormulaException(String s){
        super(s);
    }
}
