/*
 * Checked throwable with no members of its own, since it extends Throwable directly rather than
 * Exception.
 */
package com.melrivel.io;

public class InvalidOrdererParametersException extends Throwable {
		
}
