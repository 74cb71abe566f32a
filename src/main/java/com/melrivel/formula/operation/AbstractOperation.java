package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Base of the parser's operators: the label it is written with, its precedence and whether it is
 * written as a function, e.g. "max(a,b)", rather than infix.
 */
public abstract class AbstractOperation
{
  /**
   * Set by subclass constructors; it decides which form toInfix writes.
   */
  protected boolean isFunction = false;
  private String label;
  /**
   * A higher value binds tighter. The operators here range from 0 (CONTAINS STRING) to 100
   * (FlangeLength).
   */
  private int priority;

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public int getPriority()
  {
    return priority;
  }

  public void setPriority(int priority)
  {
    this.priority = priority;
  }

  public boolean isFunction()
  {
    return isFunction;
  }

  /**
   * Whether this operator, on top of the stack, is applied before the incoming one: it binds at
   * least as tightly, so operators of equal precedence are applied left to right ("a/b*c").
   */
  public boolean isHigherThan(AbstractOperation other)
  {
    return priority >= other.priority;
  }

  /**
   * After most operators the next token starts an operand, so a following sign is unary.
   */
  public boolean shouldSetLastWasNumber()
  {
    return false;
  }

  /**
   * Throws unless the whole of s parses as a number, so "1+2" is not taken for the number 1.
   */
  protected static void parseWhole(String s) throws ParseException
  {
    ParsePosition pos = new ParsePosition(0);
    // A null result means no number at the start. The index check rejects trailing text such as
    // "2abc".
    if(Parser.nf().parse(s, pos) == null || pos.getIndex() != s.length())
    {
      throw new ParseException(s, pos.getIndex());
    }
  }

  @Override
  public String toString()
  {
    // Null until setLabel is called.
    return label;
  }
}
