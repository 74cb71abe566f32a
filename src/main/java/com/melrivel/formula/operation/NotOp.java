/*
 * Implements logical not "!", which returns "1" for an operand parsing to zero and "0" for any
 * other number.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class NotOp extends AbstractUnaryOp {

	public NotOp() {
		super();
		this.setLabel("!");
		this.setPriority(-3);
		this.isFunction = false;
	}

	@Override
	public String operate(String Operand) throws ParseException {
		double o = Parser.nf().parse(Operand).doubleValue();
		// Only an exact zero counts as false, so 0.0001 gives "0".
		if(o == 0) return "1";
		else return "0";
	}

}
