/*
 * Function "arctan2": Math.atan2 takes parameter2 as y and parameter1 as x. Its radian result
 * passes through Conversions.rad2deg before formatting with Parser.nf().
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class Atan2Op extends AbstractBinaryOp
{
  public Atan2Op()
  {
    setLabel("arctan2");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(String parameter1, String parameter2) throws ParseException
  {
    return Parser.nf().format(Conversions.rad2deg(Math.atan2(Parser.nf().parse(parameter2).doubleValue(), Parser.nf().parse(parameter1).doubleValue())));
  }
  
}
