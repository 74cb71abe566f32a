/*
 * Implements the sqrt function, which parses the operand with Parser.nf() and formats the root.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class SqrtOp extends AbstractUnaryOp {

	public SqrtOp() {
		super();
		this.setLabel("sqrt");
		this.setPriority(90);
		this.isFunction = true;
	}

	@Override
	public String operate(String Operand) throws ParseException {
		// Math.sqrt returns NaN for a negative input, and that NaN goes to the formatter.
		return Parser.nf().format(Math.sqrt(Parser.nf().parse(Operand).doubleValue()));
	}

}
