/*
 * Infix "/" at priority 20 returning parameter2 divided by parameter1, so operate("4", "8") yields
 * 8/4 = 2, formatted through Parser.nf().
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class DivideOp extends AbstractBinaryOp
{
  public DivideOp()
  {
    setLabel("/");
    setPriority(20);
    isFunction=false;
  }
  
  public String operate(String parameter1, String parameter2) throws ParseException
  {
    return Parser.nf().format(Parser.nf().parse(parameter2).doubleValue()/Parser.nf().parse(parameter1).doubleValue());
  }

}
