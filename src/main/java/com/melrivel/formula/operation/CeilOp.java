/*
 * Function "ceil" at priority 100: rounds the parsed argument up, so "2.1" becomes 3.0 before
 * Parser.nf() formats it.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class CeilOp extends AbstractUnaryOp
{
  public CeilOp()
  {
    setLabel("ceil");
    setPriority(100);
    isFunction=true;
  }
  
  public String operate(String o) throws ParseException
  {
    return Parser.nf().format(Math.ceil(Parser.nf().parse(o).doubleValue()));
  }
}
