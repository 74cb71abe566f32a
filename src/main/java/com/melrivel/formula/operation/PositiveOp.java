/*
 * Implements unary plus, which returns its operand unchanged unless the inherited checkOps turns
 * it away.
 */
package com.melrivel.formula.operation;

import java.text.ParseException;

public class PositiveOp extends AbstractUnaryOp {

	public PositiveOp() {
		super();
		this.setLabel("positive");
		this.setPriority(100);
		this.isFunction = false;
	}

	@Override
	public String operate(String Operand) throws ParseException {
		// A failed check yields the text "NaN" instead of an exception.
		if(!checkOps(Operand)) return "NaN";
		return Operand;
	}

	@Override
	public String toInfix(String Operand) {
		// Prints the bare operand with no plus sign.
		return Operand;
	}

}
