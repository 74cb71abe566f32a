/*
 * Base for three-argument operations. Subclasses supply operate. checkOps rejects the call when
 * any argument contains the substring "NaN". When isFunction is set, toInfix renders
 * label(Operand1,Operand2,Operand3), which is the reverse of its parameter order.
 */
package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;

import java.text.ParseException;

public abstract class AbstractTrinaryOp extends AbstractOperation  {
  
  public AbstractTrinaryOp() {
  }
  
  public abstract String operate(String parameter1, String parameter2, String parameter3) throws ParseException, BadFormulaException;

  public boolean checkOps(String parameter1, String parameter2, String parameter3) {
    if(parameter3.contains("NaN") || parameter2.contains("NaN") || parameter1.contains("NaN") ){
      return false;
    } else {
      return true;
    }
  }
  
  public String toInfix(String Operand3, String Operand2, String Operand1)
  {
    if(isFunction)
    {
      return getLabel()+"("+Operand1+","+Operand2+","+Operand3+")";
    }
    //trinary functions are only in functional format
    return "This is an error, trinary only in functional format.";
  }

}
