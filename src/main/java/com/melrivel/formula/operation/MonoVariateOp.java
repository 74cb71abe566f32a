package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.AbstractInlineFunction;
import com.melrivel.formula.MonoVariateFunction;
import com.melrivel.formula.ParameterSet;

import java.text.ParseException;

/**
 * This operation takes a monovariate function (i.e. 2*X) where the variable is designated
 * with a string. The function can be called with an inline MonoVariateFunction object
 * that sets the function string and variable.
 */
public class MonoVariateOp extends AbstractOperation{

	public boolean checkOps(String Operand2, String Operand1) {
		// cannot operate on NaN
		if(Operand1.contains("NaN") || Operand2.contains("NaN")) return false;
		return true;
	}

	public MonoVariateOp() 
	{
		super();
		this.setLabel("MonoVariate");
		this.setPriority(90);
		this.isFunction = true;
	}

	/**
	 * Operand1 names an inline function registered with the parser, and Operand2 is the value
	 * substituted for its variable.
	 */
	public String operate(ParameterSet parameterSet, String Operand2, String Operand1) throws BadFormulaException, ParseException {
		AbstractInlineFunction inlineFormula = parameterSet.getParser().getInlineFormulaByName(Operand1);
		if (inlineFormula instanceof MonoVariateFunction)
		{
			MonoVariateFunction function = (MonoVariateFunction) inlineFormula;
				String returnString = inlineFormula.getFormula();
				// replaceAll treats the variable name as a regular expression and replaces every
				// occurrence, including any inside longer names. For example, "2*X" with "3"
				// becomes "2*3".
				returnString = returnString.replaceAll(function.getVariable(), Operand2);
				// The substituted text is evaluated as a fresh formula in the same parameter set.
				return parameterSet.parseString(returnString);
		}
		else
			throw new BadFormulaException("MonoVariateFunction " + Operand1 + " does not exist in parser.");
	}

	public String toInfix(String Operand1, String Operand2) {
		return getLabel() + "(" + Operand2 + "," + Operand1 + ")";
	}

}
