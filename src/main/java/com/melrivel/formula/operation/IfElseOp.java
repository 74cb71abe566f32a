/*
 * Function "IfElse" returns parameter2 unchanged when parameter3 parses above 0.5, and parameter1
 * otherwise. Only the condition is parsed, so both branches stay raw text.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class IfElseOp extends AbstractTrinaryOp 
{
  public IfElseOp() {
    setLabel("IfElse");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(String parameter1, String parameter2, String parameter3) throws ParseException 
  {
    if(Parser.nf().parse(parameter3).doubleValue() > 0.5)
    {
      return parameter2;
    }
    else
    {
      return parameter1;
    }
  }
}
