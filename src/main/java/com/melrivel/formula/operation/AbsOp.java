/*
 * Function "abs": parses its one argument, takes Math.abs, so -3.5 becomes 3.5, then formats it
 * back with Parser.nf().
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AbsOp extends AbstractUnaryOp 
{
  public AbsOp()
  {
    setLabel("abs");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(String o) throws ParseException
  {
    return Parser.nf().format(Math.abs(Parser.nf().parse(o).doubleValue()));
  }

}
