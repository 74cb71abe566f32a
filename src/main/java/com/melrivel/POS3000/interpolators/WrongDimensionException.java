/*
 * A checked exception thrown by interpolation when inputs are null or their sizes do not match.
 */
package com.melrivel.POS3000.interpolators;

@SuppressWarnings ("serial")
public class WrongDimensionException extends Exception {
	public WrongDimensionException() {
		
	}
	
	public WrongDimensionException(String message) {
		super(message);
	}
}
