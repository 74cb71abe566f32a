/*
 * Function "max" returns the larger of the two parsed arguments; "2" and "7" give 7.0 before
 * Parser.nf() formats it.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class MaxOp extends AbstractBinaryOp
{
  public MaxOp()
  {
    setLabel("max");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(String parameter1, String parameter2) throws ParseException
  {
    return Parser.nf().format(Math.max(Parser.nf().parse(parameter2).doubleValue(), Parser.nf().parse(parameter1).doubleValue()));
  }

}
