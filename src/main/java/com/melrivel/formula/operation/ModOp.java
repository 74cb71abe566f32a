package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class ModOp extends AbstractBinaryOp {

	public ModOp() {
		super();
		this.setLabel("mod");
		this.setPriority(90);
		this.isFunction = true;
	}

	/**
	 * Result lies in [0, o2) for a positive o2; for example -1 mod 3 gives 2. o2 is expected to be
	 * positive.
	 */
	@Override
	public String operate(String Operand2, String Operand1) throws ParseException {
		double o1 = Parser.nf().parse(Operand1).doubleValue();
		double o2 = Parser.nf().parse(Operand2).doubleValue();
		o1 %= o2;
		if(o1 < 0) o1+=o2;
		if(o1 >= o2) o1-=o2;
		return Parser.nf().format(o1);
	}
	
}
