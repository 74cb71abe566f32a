package com.melrivel.formula.operation;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.fasteners.PEM;

/**
 * This operation is for: getting distance of the center of the screw from
 * an exclusion zone, as the exclusion buffer (at least 0.265) plus the
 * radius of the screw's cutout
 */
public class ScrewPositionOp extends AbstractBinaryOp {

  public ScrewPositionOp() {
    super();
    this.setLabel("ScrewPosition");
    this.setPriority(100);
    this.isFunction = true;
  }

  /**
   * Operand1 is the quoted screw part number and Operand2 is the requested exclusion buffer.
   */
  @Override
  public String operate(String Operand2, String Operand1) throws BadFormulaException
  {
    try {
      // Strips the first and last characters, which are expected to be quotes.
      String screwPartnum = Operand1.substring(1, Operand1.length()-1);
      String exclusion = Operand2;

        PEM pem = FileReader.importPEMByPartNum(screwPartnum, new Parser());
      double screwRad = pem.getCutoutDiam().getVal() / 2;

      // min edge distance is 0.265
      double exclusionBuffer = Double.parseDouble(exclusion);
      // For example, a buffer of 0.1 and a cutout diameter of 0.2 give 0.265 + 0.1 = 0.365.
      if (exclusionBuffer < 0.265)
        exclusionBuffer = 0.265;
      return String.valueOf(exclusionBuffer + screwRad);

    }
    catch (Exception ex) {
      System.out.println("Exception caught");
      ex.printStackTrace();

      // Any failure, such as an unknown part or a non-numeric buffer, is reported to the caller.
      throw new BadFormulaException("ScrewPosition could not be evaluated for " + Operand1 + ", " + Operand2);
    }
  }

}
