/*
 * Function "FindIdealScrew": strips double quotes from the part number, loads that screw through
 * FileReader, and asks ScrewInterrogator for a screw that just exceeds the minimum length. It
 * returns the found screw's part number, or the stripped input when none is found.
 */
package com.melrivel.formula.operation;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ScrewInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;

public class FindIdealScrewOp extends AbstractBinaryOp
{
  Assembly assembly;
  PEM pem;
  public FindIdealScrewOp()
  {
    setLabel("FindIdealScrew");
    setPriority(90);
    isFunction=true;
  }

  @Override
  public String operate(String screwPartnumber, String minimumLength) {

    screwPartnumber=screwPartnumber.replace("\"","");
    Screw screw = FileReader.importScrewByPartNum(screwPartnumber, new Parser());
    // minimumLength goes through Double.parseDouble, so non-numeric text throws
    // NumberFormatException out of operate.
    double minLength=Double.parseDouble(minimumLength);
    
      if(!ScrewInterrogator.tryToFindScrewWhichJustExceeds(minLength, screw).isPresent())
      {
          return screwPartnumber;
      }
      return ScrewInterrogator.tryToFindScrewWhichJustExceeds(minLength, screw).get().getPartnumber();
    
  }
}
