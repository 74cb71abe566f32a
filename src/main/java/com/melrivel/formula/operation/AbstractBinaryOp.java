package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;

import java.text.ParseException;

public abstract class AbstractBinaryOp extends AbstractOperation
{
  public abstract String operate(String a, String b) throws ParseException, BadFormulaException, NumberFormatException;
  
  /**
   * An operand whose text contains "NaN" fails the check, including a NaN inside a longer
   * expression string.
   */
  public boolean checkOps(String parameter1, String parameter2)
  {
    if(parameter2.contains("NaN") || parameter1.contains("NaN"))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Operands arrive in reverse order, Operand2 before Operand1. Function form prints Operand1
   * first. Infix form wraps any operand that Parser.nf() cannot parse in parentheses, so "a+b"
   * times 2 becomes "(a+b)*2".
   */
  public String toInfix(String Operand2, String Operand1)
  {
    if(isFunction)
    {
      return getLabel()+"("+Operand1+","+Operand2+")";
    }
    else
    {
      String retVal;
      try{
        // check to see if operands are numbers...
        parseWhole(Operand1);
        // if they are then leave them bare
        retVal = Operand1 + getLabel();
      }catch(ParseException e){
        // if they aren't numbers then surround them with paranthesis..
        retVal = "("+Operand1+")"+getLabel();
      }
      
      try{
        // check to see if operands are numbers...
        parseWhole(Operand2);
        retVal = retVal + Operand2;
      }catch(ParseException e){
        retVal = retVal + "("+Operand2+")";
      }
      return retVal;
    }
  }
}
