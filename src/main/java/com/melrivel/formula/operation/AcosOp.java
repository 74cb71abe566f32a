/*
 * Function "acos" at priority 90: Math.acos of the parsed argument gives radians, which pass
 * through Conversions.rad2deg before formatting with Parser.nf().
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;

import java.text.ParseException;

public class AcosOp extends AbstractUnaryOp
{

  public AcosOp()
  {
    setLabel("acos");
    setPriority(90);
    isFunction=true;
  }
  
  public String operate(String o) throws ParseException
  {
    return Parser.nf().format(Conversions.rad2deg(Math.acos(Parser.nf().parse(o).doubleValue())));
  }

}
