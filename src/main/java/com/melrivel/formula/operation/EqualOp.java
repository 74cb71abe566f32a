/*
 * Infix "==" at priority -4 returns "1" when the two parsed values differ by less than 0.001, and
 * "0" otherwise. So 2.0004 equals 2, but 2.002 does not.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class EqualOp extends AbstractBinaryOp {

  public EqualOp() {
    setLabel("==");
    setPriority(-4);
    isFunction=false;
  }

  public String operate(String parameter1, String parameter2) throws ParseException {
    double o1 = Parser.nf().parse(parameter2).doubleValue();
    double o2 = Parser.nf().parse(parameter1).doubleValue();
    if(Math.abs(o1-o2) < 0.001 )//accounting for rounding errors...
    {
      return "1";
    }
    else {
      return "0";
    }
  }
}
