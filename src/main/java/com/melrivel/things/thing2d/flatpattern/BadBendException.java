/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.melrivel.things.thing2d.flatpattern;

public class BadBendException extends RuntimeException {
	public BadBendException(String message) {
		super(message);
	}
}
