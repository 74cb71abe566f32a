package com.melrivel.formula.operation;

import java.text.ParseException;

public abstract class AbstractUnaryOp extends AbstractOperation
{
  public AbstractUnaryOp(){}
  
  public abstract String operate(String a) throws ParseException ;
  
  public boolean checkOps(String parameter)
  {
    if(parameter.contains("NaN"))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * A prefix operator leaves a numeric operand bare ("-5"). Any other operand is parenthesised
   * ("-(a+b)") so the operator applies to the whole of it.
   */
  public String toInfix(String Operand)
  {
    if(isFunction)
    {
      return getLabel()+"("+Operand+")";
    }
    else
    {
      try{
        // check to see if operand is a number...
        parseWhole(Operand);
        // if that didn't fail then leave it bare
        return getLabel()+Operand;
      }catch(ParseException e){
        // if that failed then put it in parenthesis
        return getLabel()+"("+Operand+")";
      }
    }
  }
}
