/*
 * Implements logical OR, treating each parsed operand above 0.5 as true and returning "1" or "0".
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class OrOp extends AbstractBinaryOp {

	public OrOp() {
		super();
		this.setLabel("OR");
		this.setPriority(-2);
		this.isFunction = false;
	}

	@Override
	public String operate(String Operand2, String Operand1) throws ParseException {
		double o1 = Parser.nf().parse(Operand1).doubleValue();
		double o2 = Parser.nf().parse(Operand2).doubleValue();
		// 0.4 OR 0.6 gives "1". 0.5 OR 0 gives "0", because the test is strictly greater than 0.5.
		if(o1 > .5 || o2 > .5) return "1";
		else return "0";
	}

}
