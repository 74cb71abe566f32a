/*
 * Implements the sin function on an operand given in degrees and returns the formatted result.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class SinOp extends AbstractUnaryOp {

	public SinOp() {
		super();
		this.setLabel("sin");
		this.setPriority(90);
		this.isFunction = true;
	}

	@Override
	public String operate(String Operand) throws ParseException {
		// The operand is converted from degrees to radians before Math.sin, so an input of 90 asks
		// for the sine of a right angle.
		return Parser.nf().format(Math.sin(Conversions.deg2rad(Parser.nf().parse(Operand).doubleValue())));
	}

	
	
}
