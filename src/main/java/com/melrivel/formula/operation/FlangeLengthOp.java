/*
 * Function "FlangeLength": adds the metal thickness, raised to at least 0.265, to half the PEM's
 * hole diameter plus its minimum distance, and returns the sum as text.
 */
package com.melrivel.formula.operation;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.fasteners.PEM;

public class FlangeLengthOp extends AbstractBinaryOp
{
  public FlangeLengthOp()
  {
    setLabel("FlangeLength");
    setPriority(100);
    isFunction=true;
  }
  @Override
  public String operate(String metalTicknessString, String pEMPartnumber)
  {
    try{
      // Drops the first and last character, so "\"X\"" becomes "X". Any exception in this block
      // prints a trace and yields "".
      String screwPartNum = pEMPartnumber.substring(1,pEMPartnumber.length()-1);

      PEM pEM = FileReader.importPEMByPartNum(screwPartNum, new Parser());

      double headDiam = pEM.getHoleDiam().getVal();
      double minDist = pEM.getMinDist().getVal();
      double screwBuffer = headDiam/2.0+minDist;
      double metalBuffer = Double.parseDouble(metalTicknessString);
      // A thickness of 0.1 is raised to 0.265. With thickness 0.5, hole diameter 0.25 and minimum
      // distance 0.125, the result is 0.5 + 0.25 = 0.75.
      if(metalBuffer<.265)
      {
        metalBuffer=.265;
      }
      String length = String.valueOf(metalBuffer + screwBuffer);

      return length;
    }catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return "";
  }
}
