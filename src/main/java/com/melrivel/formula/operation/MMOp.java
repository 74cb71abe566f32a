/*
 * Operator "mm" at priority 15 divides its parsed operand by 25.4, so "50.8" becomes 2.
 * shouldSetLastWasNumber reports true.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class MMOp extends AbstractUnaryOp
{
  public MMOp()
  {
    setLabel("mm");
    setPriority(15);
    isFunction=false;
  }
  
  public String operate(String o) throws ParseException
  {
    return Parser.nf().format(Parser.nf().parse(o).doubleValue()/25.4);
  }

  public boolean shouldSetLastWasNumber()
  {
    return true;
  }
}
