/*
 * Function "asin" at priority 90: the radian result of Math.asin on the parsed argument goes
 * through Conversions.rad2deg, then Parser.nf() formats it.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AsinOp extends AbstractUnaryOp
{
  public AsinOp()
  {
    setLabel("asin");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(String o) throws ParseException
  {
    return Parser.nf().format(Conversions.rad2deg(Math.asin(Parser.nf().parse(o).doubleValue())));
  }
}
