package com.melrivel.exceptions;

/**
 * 
 * InvalidCreationException is thrown when the parameters given for
 * creating something are invalid.
 */
public class InvalidCreationException extends Exception {
    
    /**
     * No message; getMessage returns null.
     */
    public InvalidCreationException(){
        
    }
    
    public InvalidCreationException(String s){
        super(s);
    }
}
