/*
 * Implements unary negation: operate multiplies a checked numeric operand by -1, and toInfix
 * writes a minus sign or sign flip for display.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;
import com.melrivel.utils.StringHelpers;

import java.text.ParseException;

public class NegateOp extends AbstractUnaryOp {

	public NegateOp() {
		super();
		this.setLabel("negate");
		this.setPriority(25);
		this.isFunction = false;
	}

	@Override
	public String operate(String Operand) throws ParseException {
		// Non-numeric text is rejected with a ParseException at offset 0 before parsing.
		if(!StringHelpers.isStringNumeric(Operand)) throw new ParseException(Operand, 0);
		// Built with String.valueOf rather than Parser.nf(), so "5" becomes "-5.0".
		return String.valueOf(Parser.nf().parse(Operand).doubleValue() * -1.0);
	}
	
	public String toInfix(String Operand) {
		try {
			double val = Parser.nf().parse(Operand).doubleValue();
			if(val > 0) return "-"+Operand;
			if(val == 0) return Operand;
			// A negative operand is shown as its formatted absolute value, so "-3" gives 3.
			return Parser.nf().format(-1.0*Parser.nf().parse(Operand).doubleValue());
		} catch (ParseException e) {
			// Unparsable text, such as a variable name, is wrapped as -(text).
			return "-("+Operand+")";
		}
	}

}
