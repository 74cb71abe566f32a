/*
 * Implemented by error components whose press changes the model to resolve the error.
 */
package com.melrivel.designcheck.errors;

public interface IDesignCheckErrorFixer {

	void fixError();
	
}
