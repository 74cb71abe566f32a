/*
 * Infix "GEQ" at priority 0 returns "1" when parameter2 is at least parameter1. So operate("5",
 * "5") and operate("3", "5") give "1", while operate("5", "3") gives "0".
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

  public class GreaterThanOrEqualOp extends AbstractBinaryOp {

    public GreaterThanOrEqualOp() {
      setLabel("GEQ");
      setPriority(0);
      isFunction=false;
    }

    public String operate(String parameter1, String parameter2) throws ParseException {
      double o1 = Parser.nf().parse(parameter2).doubleValue();
      double o2 = Parser.nf().parse(parameter1).doubleValue();

      if (o1>=o2)
        return "1";
      else
        return "0";
    }
  }
