/*
 * Looks up a minimum bend value for sheet metal as the two-argument function MinBendCalc, taking a
 * metal-type string and a thickness string. operate maps the type text to a type name and stores
 * it with the thickness on a MetalThickness. It then picks a per-metal table by substring and
 * compares the parsed thickness for exact equality against fixed values, returning the match as a
 * string. Thicknesses missing from a table, and unknown metal types, fall back to ".2" with a
 * debug log entry. checkOps turns away operands containing NaN, and toInfix writes the call in
 * function form.
 */
package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.logger.Logger;

import java.text.ParseException;

public class MinBendCalcOp extends AbstractBinaryOp {

	public MinBendCalcOp()
	{
		super();
		this.setLabel("MinBendCalc");
		this.setPriority(90);
		this.isFunction = true;
	}


	@Override
	public String operate(String Operand1, String Operand2) throws BadFormulaException, ParseException 
	{
		// Stays empty when no known metal name is found, and that empty string is what setType
		// then receives.
		String metalTypeString = "";
		
		
		// Checks run in order and the first substring found wins. An Operand1 containing only
		// "Galvanneal" leaves the type empty here, but the table lookup below still matches it.
		if (Operand1.contains("Aluminum"))
		   metalTypeString = "Aluminum";		
		else if (Operand1.contains("Cold Rolled"))
			metalTypeString = "Cold Rolled Steel";
		else if (Operand1.contains("Galvanized"))
			metalTypeString = "Galvanneal";
		else if (Operand1.contains("Stainless"))   //For non-explicit statement "Stainless"
			metalTypeString = "Stainless Steel";
		else if (Operand1.contains("Copper"))
			metalTypeString = "Copper";
		else
			Logger.getInstance().addEntry("debug", "Invalid Metal Type String");
		
		//Build the MetalThickness from the thickness string
		MetalThickness thickness = new MetalThickness();
		thickness.setLabel(Operand2);
		
		try //populate type field
		{
			// A type the MetalThickness rejects raises InvalidOperatorException, which is only
			// logged, so the lookup still continues with the table chosen from Operand1.
			thickness.setType(metalTypeString);
		}
		catch(InvalidOperatorException e)
		{
			Logger.getInstance().addEntry("debug", "Insert debug message");
		}
		
		// The table is chosen again from Operand1 itself, not from the type name set above.
		if (Operand1.contains("Aluminum"))
	    {
		  
		  
		  if(thickness!=null)
		  {
			 // Matching is exact double equality on the parsed label, so "0.250" and ".25" match
			 // .250 but ".2501" does not, and ".188" returns ".625". A label that is not a decimal
			 // number makes Double.parseDouble throw NumberFormatException, which is not caught
			 // here.
			 if(Double.parseDouble(thickness.getLabel()) ==  .250)
				 return "1.375";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .188)
				 return ".625";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .1285)
				 return ".5";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .102)
				 return ".5";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .091)
				 return ".375";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .081)
				 return ".275";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .064)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .051)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .04)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .032)
				 return ".2";
		
			else
			{
				// Any aluminum thickness outside the table falls back to ".2", the smallest value
				// it lists.
				Logger.getInstance().addEntry("debug", "Invalid Thickness for " + Operand1);	   
				return ".2";
			}
			  
		  }
	    }	
	    else if (Operand1.contains("Cold Rolled"))
	    {
	   
	
		  if(thickness!=null)
		  {
			 if(Double.parseDouble(thickness.getLabel()) ==  .120)
				 return ".5";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .105)
				 return ".5";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .090)
				 return ".375";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .075)
				 return ".375";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .060)
				 return ".20";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .048)
				 return ".20";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .036)
				 return ".20";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .030)
				 return ".20";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .024)
				 return ".20";
		
			else
			{
				Logger.getInstance().addEntry("debug", "Invalid Thickness for " + Operand1);	   
				return ".2";
			}
			  
		  }
	    }
	    else if (Operand1.contains("Stainless"))
	    {
	  
		  if(thickness!=null)
		  {
			 if(Double.parseDouble(thickness.getLabel()) ==  .125)
				 return ".5";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .125)
				 return ".5";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .078)
				 return ".275";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .063)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .050)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .037)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .031)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .025)
				 return ".2";
		
			else
			{
				Logger.getInstance().addEntry("debug", "Invalid Thickness for " + Operand1);	   
				return ".2";
			}
			  
		  }
	    }
	    else if (Operand1.contains("Galvanneal") || Operand1.contains("Galvanized"))
	    {
	    
		  if(thickness!=null)
		  {
			 // Return strings differ in form ("0.275", ".2", "0.2"), and callers receive the text
			 // exactly as written.
			 if(Double.parseDouble(thickness.getLabel()) ==  .079)
				 return "0.275";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .064)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .052)
				 return "0.2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .040)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .034)
				 return ".2";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .028)
				 return ".2";

			else
			{
				Logger.getInstance().addEntry("debug", "Invalid Thickness for " + Operand1);	   
				return ".2";
			}
			  
		  }
	    }
	    else if (Operand1.contains("Copper"))
	    {		   

		  if(thickness!=null)
		  {
			 if(Double.parseDouble(thickness.getLabel()) ==  .250)
				 return "1.375";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .125)
				 return "0.5";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .093)
				 return "0.375";
			 
			 else if(Double.parseDouble(thickness.getLabel()) ==  .064)
				 return "0.2";
			
			else
			{
				Logger.getInstance().addEntry("debug", "Invalid Thickness for " + Operand1);	   
				return ".2";
			}
			  
		  }
	    }
		else
		{
			Logger.getInstance().addEntry("debug", "Invalid Metal Type");	   
			// An Operand1 matching none of the metals also yields ".2" instead of an exception.
			return ".2";
		}

		
		Logger.getInstance().addEntry("debug", "Invalid Metal Type");
		return null;

	}

	/**
	 * Parameters arrive as (Operand2, Operand1). The check fails when either contains "NaN" and
	 * accepts any other text, including the non-numeric metal name.
	 */
	@Override
	public boolean checkOps(String Operand2, String Operand1) {
		// cannot operate on NaN
		if(Operand1.contains("NaN") || Operand2.contains("NaN")) return false;
		return true;
	}

	@Override
	public String toInfix(String Operand1, String Operand2) {
		// The constructor sets isFunction to true, so this prints the label followed by
		// (Operand2,Operand1), with the second parameter first.
		if(isFunction)
		  return getLabel() + "(" + Operand2 + "," + Operand1 + ")";
		else
		  return "This is an error, binary only in functional format.";
	}





	
}
