package com.melrivel.designcheck;

/**
 *
 * Abstract ResultHandler that does not require any user interaction. Simply implement the handleResult method.
 *
 */
public abstract class AbstractNonInteractiveThing2DResultHandler extends ResultHandler {

}
