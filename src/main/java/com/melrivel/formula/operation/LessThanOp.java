/*
 * Infix "<" at priority 0 returns "1" when parameter2 is below parameter1. Values are re-read with
 * Double.parseDouble and compared by Double.compareTo, which, unlike <, orders -0.0 below 0.0 and
 * NaN above every number.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

  public class LessThanOp extends AbstractBinaryOp {

    public LessThanOp() {
      setLabel("<");
      setPriority(0);
      isFunction=false;
    }

    public String operate(String parameter1, String parameter2) throws NumberFormatException, ParseException {
      Double o1 =Double.parseDouble(Parser.nf().parse(parameter2).toString());
      Double o2 =Double.parseDouble(Parser.nf().parse(parameter1).toString());
      if (o1.compareTo(o2)<0)
        return "1";
      else
        return "0";
    }
  }
