/*
 * Function "BiVariate" that evaluates a named two-variable inline formula. operate fetches the
 * formula from the parameter set's parser, textually replaces its first variable with y and its
 * second with x, then evaluates the resulting string through parameterSet.parseString. Anything
 * that is not a BiVariateFunction, null included, raises BadFormulaException. checkOps refuses any
 * argument containing "NaN", and toInfix prints the functional form with Operand1 first.
 */
package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.AbstractInlineFunction;
import com.melrivel.formula.BiVariateFunction;
import com.melrivel.formula.ParameterSet;

import java.text.ParseException;

public class BiVariateOp extends AbstractOperation
{
  public BiVariateOp()
  {
    setLabel("BiVariate");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(ParameterSet parameterSet, String x, String y, String formulaName) throws BadFormulaException, ParseException
  {
    AbstractInlineFunction inlineFormula = parameterSet.getParser().getInlineFormulaByName(formulaName);
    if(inlineFormula instanceof BiVariateFunction)
    {
      BiVariateFunction function = (BiVariateFunction) inlineFormula;
      String result = inlineFormula.getFormula();
      // replaceAll treats each variable name as a regular expression and replaces every match,
      // even inside longer names. variable1 is replaced first, so text inserted for y is then
      // scanned for variable2.
      result=result.replaceAll(function.getVariable1(), y);
      result=result.replaceAll(function.getVariable2(), x);

      return parameterSet.parseString(result);
    }
    else
    {
      throw new BadFormulaException("BiVariateFunction "+formulaName+" does not exist in parser.");
    }
  }
  
  public boolean checkOps(String parameter1, String parameter2, String parameter3)
  {
    if(parameter3.contains("NaN") || parameter2.contains("NaN") || parameter1.contains("NaN") )
    {
      return false;
    }
    else
    {
      return true;
    }
  }
  public String toInfix(String Operand3, String Operand2, String Operand1)
  {
    if(isFunction)
    {
      return getLabel()+"("+Operand1+","+Operand2+","+Operand3+")";
    }
    //trinary functions are only in functional format
    return "This is an error, trinary only in functional format.";
  }
}
