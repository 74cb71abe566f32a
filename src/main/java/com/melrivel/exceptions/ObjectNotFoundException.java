/*
 * Checked exception that carries only a detail message.
 */
package com.melrivel.exceptions;

public class ObjectNotFoundException extends Exception{
    public ObjectNotFoundException(String s){
        super(s);
    }
}
