/*
 * Unary "," at priority -90 whose operate returns its argument unchanged.
 */
package com.melrivel.formula.operation;

import java.text.ParseException;

public class CommaOp extends AbstractUnaryOp
{
  public CommaOp()
  {
    setLabel(",");
    setPriority(-90);
    isFunction=false;
  }
  
  public String operate(String o) throws ParseException
  {
    return o;
  }
}
