/*
 * Function "cos": the parsed argument goes through Conversions.deg2rad before Math.cos, which
 * takes radians, and Parser.nf() formats the result.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class CosOp extends AbstractUnaryOp
{
  public CosOp()
  {
    setLabel("cos");
    setPriority(90);
    isFunction=true;
  }

  public String operate(String o) throws ParseException
  {
    return Parser.nf().format(Math.cos(Conversions.deg2rad(Parser.nf().parse(o).doubleValue())));
  }
}
