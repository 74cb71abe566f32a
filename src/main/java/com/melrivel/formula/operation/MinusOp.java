/*
 * Implements binary subtraction "-", which parses both operands with Parser.nf() and returns the
 * formatted difference.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class MinusOp extends AbstractBinaryOp {

	public MinusOp() {
		super();
		this.setLabel("-");
		this.setPriority(10);
		this.isFunction = false;
	}

	@Override
	public String operate(String Operand2, String Operand1) throws ParseException {
		// Operand1 minus Operand2. With operate("3", "10"), Operand2 is "3" and Operand1 is "10",
		// giving 10 - 3 = 7.
		return Parser.nf().format((Parser.nf().parse(Operand1).doubleValue() - Parser.nf().parse(Operand2).doubleValue()));
	}

}
