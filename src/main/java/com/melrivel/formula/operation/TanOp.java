/*
 * Implements the tan function on an operand given in degrees and returns the formatted result.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class TanOp extends AbstractUnaryOp {

	public TanOp() {
		super();
		this.setLabel("tan");
		this.setPriority(90);
		this.isFunction = true;
	}

	@Override
	public String operate(String Operand) throws ParseException {
		// The degrees-to-radians conversion comes first. Near 90 degrees the result is a very
		// large number rather than an error.
		return Parser.nf().format(Math.tan(Conversions.deg2rad(Parser.nf().parse(Operand).doubleValue())));
	}


	
}
