/*
 * Registers ")" at priority -100, the lowest priority among these operations.
 */
package com.melrivel.formula.operation;

public class CloseParenOp extends AbstractOperation
{
  public CloseParenOp()
  {
    setLabel(")");
    setPriority(-100);
  }
}
