/*
 * Infix "CONTAINS STRING" returns "1" when parameter1's text occurs inside parameter2's, ignoring
 * case. Before the test, each argument loses its outer character pair and any enclosing
 * parentheses.
 */
package com.melrivel.formula.operation;

public class ContainsOp extends AbstractBinaryOp
{
  public ContainsOp()
  {
    setLabel("CONTAINS STRING");
    setPriority(0);
    isFunction=false;
  }
  @Override
  public String operate(String parameter1, String parameter2)
  {
    // Each argument needs at least two characters or substring throws. For example, "\"AB\""
    // searched in "\"(xaby)\"" becomes "ab" in "xaby", giving "1".
    String searchedFor = parameter1.substring(1,parameter1.length()-1).toLowerCase();
    String searchedIn = parameter2.substring(1,parameter2.length()-1).toLowerCase();
    
    while(searchedIn.startsWith("(") && searchedIn.endsWith(")"))
    {
      searchedIn = searchedIn.substring(1, searchedIn.length()-1);
    }
    
    while(searchedFor.startsWith("(") && searchedFor.endsWith(")"))
    {
      searchedFor = searchedFor.substring(1, searchedFor.length()-1);
    }
    if(searchedIn.indexOf(searchedFor)>=0)
    {
      return "1";
    }
    else
    {
      return "0";
    }
  }
}
