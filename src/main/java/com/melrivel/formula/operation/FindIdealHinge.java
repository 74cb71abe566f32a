package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks the stocked piano hinge for a metal: a hinge of the same metal family whose leaf is the
 * closest in thickness to the metal, e.g. 0.06" aluminum gives 1581A521.
 */
public class FindIdealHinge extends AbstractBinaryOp
{
  /**
   * LinkedHashMap keeps insertion order, and that order decides ties in the search below.
   */
  private static final Map<String, Double> ALUMINUM = new LinkedHashMap<>();
  private static final Map<String, Double> STAINLESS = new LinkedHashMap<>();
  private static final Map<String, Double> STEEL = new LinkedHashMap<>();

  static
  {
    ALUMINUM.put("1581A281", .04);
    ALUMINUM.put("1581A921", .05);
    ALUMINUM.put("1581A521", .06);
    ALUMINUM.put("1581A39", .063);
    STAINLESS.put("1582A211", .04);
    STAINLESS.put("1582A238", .05);
    STAINLESS.put("1582A265", .06);
    STEEL.put("15665A909", .04);
    STEEL.put("15665A247", .05);
    STEEL.put("15665A294", .063);
    STEEL.put("15665A315", .075);
  }

  public FindIdealHinge()
  {
    setLabel("FindIdealHinge");
    setPriority(90);
    isFunction=true;
  }

  /**
   * Aluminum and stainless steel take their own hinges; every other metal takes a steel hinge.
   */
  @Override
  public String operate(String materialName, String thickness) throws ParseException, BadFormulaException
  {
    // Text that cannot be parsed throws ParseException. A thickness beyond every entry gets the
    // thickest hinge.
    double metalThickness = Parser.nf().parse(thickness).doubleValue();
    // Quotes are removed and case is ignored, so "\"Aluminum\"" selects the aluminum table.
    String material = materialName.replace("\"", "").toLowerCase();
    Map<String, Double> hinges = material.contains("aluminum") ? ALUMINUM
        : material.contains("stainless") ? STAINLESS : STEEL;
    String best = null;
    for (Map.Entry<String, Double> hinge : hinges.entrySet())
    {
      // The strict < keeps the earlier of two equally close hinges. For example, 0.07 steel is
      // 0.007 from .063 and 0.005 from .075, so it gives 15665A315.
      if (best == null || Math.abs(hinge.getValue() - metalThickness) < Math.abs(hinges.get(best) - metalThickness))
      {
        best = hinge.getKey();
      }
    }
    // Never null, since every table has entries.
    return best;
  }
}
