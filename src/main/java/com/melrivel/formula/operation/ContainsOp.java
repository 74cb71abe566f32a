package com.melrivel.formula.operation;

public class ContainsOp extends AbstractBinaryOp
{
  public ContainsOp()
  {
    setLabel("CONTAINS STRING");
    setPriority(0);
    isFunction=false;
  }
  /**
   * parameter2 is searched for parameter1. Both have their first and last characters dropped, are
   * lower-cased, and are stripped of any enclosing parentheses, so the match ignores case. Each
   * string needs at least one character or substring throws.
   */
  @Override
  public String operate(String parameter1, String parameter2)
  {
    String tmp2 = parameter1.substring(1,parameter1.length()-1).toLowerCase();
    String tmp1 = parameter2.substring(1,parameter2.length()-1).toLowerCase();
    
    while(tmp1.startsWith("(") && tmp1.endsWith(")"))
    {
      tmp1 = tmp1.substring(1, tmp1.length()-1);
    }
    
    while(tmp2.startsWith("(") && tmp2.endsWith(")"))
    {
      tmp2 = tmp2.substring(1, tmp2.length()-1);
    }
    if(tmp1.indexOf(tmp2)>=0)
    {
      return "1";
    }
    else
    {
      return "0";
    }
  }
}
