/*
 * Implements "^", which raises one operand to the power of the other and formats the result with
 * Parser.nf().
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class PowerOp extends AbstractBinaryOp {

	public PowerOp() {
		super();
		this.setLabel("^");
		this.setPriority(30);
		this.isFunction = false;
	}

	@Override
	public String operate(String Operand2, String Operand1) throws ParseException {
		// Operand1 is the base and Operand2 the exponent. With operate("2", "3"), this is 3^2 = 9.
		return Parser.nf().format(Math.pow(Parser.nf().parse(Operand1).doubleValue(), Parser.nf().parse(Operand2).doubleValue()));
	}

}
