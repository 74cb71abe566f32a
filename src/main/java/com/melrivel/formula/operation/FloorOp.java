package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class FloorOp extends AbstractUnaryOp
{
  public FloorOp()
  {
    setLabel("floor");
    setPriority(100);
    isFunction=true;
  }
  
  public String operate(String o) throws ParseException
  {
    // Rounds toward negative infinity, e.g. -1.5 gives -2.
    return Parser.nf().format(Math.floor(Parser.nf().parse(o).doubleValue()));
  }

}
