/*
 * Implements binary addition "+", which parses both operands with Parser.nf() and returns the
 * formatted sum.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class PlusOp extends AbstractBinaryOp {

	public PlusOp() {
		super();
		this.setLabel("+");
		this.setPriority(10);
		this.isFunction = false;
	}

	@Override
	public String operate(String Operand2, String Operand1) throws ParseException {
		// Unparsable text raises ParseException. The result is formatted back to a string.
		return Parser.nf().format((Parser.nf().parse(Operand1).doubleValue() + Parser.nf().parse(Operand2).doubleValue()));
	}

	
	
}
