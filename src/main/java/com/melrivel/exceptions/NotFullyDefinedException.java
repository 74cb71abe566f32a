package com.melrivel.exceptions;

/**
 * NotFullyDefinedException is thrown when a Thing is not fully defined.
 * 
 */
public class NotFullyDefinedException extends Exception {
    
    /**
     * No message; getMessage returns null.
     */
    public NotFullyDefinedException(){
        
    }
    
    public NotFullyDefinedException(String s){
        super(s);
    }
}
