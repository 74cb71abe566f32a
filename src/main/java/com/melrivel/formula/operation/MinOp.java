/*
 * Implements the min function, returning the smaller of two numbers parsed and reformatted through
 * the shared Parser.nf() number format.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class MinOp extends AbstractBinaryOp {

	public MinOp() {
		super();
		this.setLabel("min");
		this.setPriority(90);
		this.isFunction = true;
	}

	@Override
	public String operate(String Operand2, String Operand1) throws ParseException {
		// Unparsable text raises ParseException from Parser.nf().parse. The result is formatted
		// back to a string.
		return Parser.nf().format(Math.min(Parser.nf().parse(Operand1).doubleValue(), 
				Parser.nf().parse(Operand2).doubleValue()));
	}
	
}
