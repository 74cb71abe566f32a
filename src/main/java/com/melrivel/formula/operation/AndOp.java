/*
 * Infix "AND" at priority -1. Each argument counts as true only when its parsed value exceeds 0.5,
 * so "0.6" AND "1" gives "1", but "0.5" AND "1" gives "0".
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AndOp extends AbstractBinaryOp
{
  public AndOp()
  {
    setLabel("AND");
    setPriority(-1);
    isFunction=false;
  }
  
  public String operate(String parameter1, String parameter2) throws ParseException
  {
    double o1 = Parser.nf().parse(parameter2).doubleValue();
    double o2 = Parser.nf().parse(parameter1).doubleValue();
    
    if (o1>0.5 && o2>0.5)
      return "1";
    else
      return "0";
  }
}
