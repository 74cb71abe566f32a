/*
 * Defines the "(" token, with priority -100, the lowest of these operations.
 */
package com.melrivel.formula.operation;

public class OpenParenOp extends AbstractOperation{

	public OpenParenOp() {
		super();
		this.setLabel("(");
		this.setPriority(-100);
		this.isFunction = false;
	}
	
}
