package com.melrivel.exceptions;

/**
 *
 * PointNotOnConicException is thrown when a function is passed a point that does not
 * lie on the conic.
 */
public class PointNotOnConicException extends Exception{

    /**
     * No message; getMessage returns null.
     */
    public PointNotOnConicException(){

    }

    public PointNotOnConicException(String s){
        super(s);
    }
}
