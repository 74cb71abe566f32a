/*
 * Function "atan" at priority 90: Math.atan of the parsed argument yields radians, converted with
 * Conversions.rad2deg and formatted through Parser.nf().
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AtanOp extends AbstractUnaryOp
{
  public AtanOp()
  {
    setLabel("atan");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(String o) throws ParseException
  {
    return Parser.nf().format(Conversions.rad2deg(Math.atan(Parser.nf().parse(o).doubleValue())));
  }

}
