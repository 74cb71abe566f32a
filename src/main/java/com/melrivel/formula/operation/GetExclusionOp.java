/*
 * Function "GetExclusion" returns MaterialProperties.getExclusionZoneWidth as text. It is called
 * with the metal type, cut before any "[", and with the numeric thickness argument converted to a
 * nominal gauge by a MetalThickness set to that type.
 */
package com.melrivel.formula.operation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.things.materials.MaterialProperties;

import java.text.ParseException;

public class GetExclusionOp extends AbstractBinaryOp {

	public GetExclusionOp() {
		setLabel("GetExclusion");
		setPriority(90);
		isFunction = true;
	}

	@Override
	public String operate(String gaugeString, String metalTypeString) throws ParseException, BadFormulaException, NumberFormatException {
                // Drops "[" and the character just before it, so "Steel [x]" becomes "Steel". A
                // "[" at index 0 makes substring throw, outside the try.
                String metalType = metalTypeString.contains("[") ? metalTypeString.substring(0, metalTypeString.indexOf('[') - 1) : metalTypeString;
                String metalGauge = gaugeString;
                MetalThickness mt = new MetalThickness();
                try{
                    mt.setType(metalType);
                    double thickness = Double.parseDouble(metalGauge);
                    // If setType, parsing or lookup fails, metalGauge keeps the raw gaugeString,
                    // and that is passed on.
                    metalGauge = mt.getNominalGauge(thickness);
                }catch(Exception ex){
                    System.out.println("EXCEPTION IN GETEXCLUSION");
                    ex.printStackTrace();
                }
		return String.valueOf(MaterialProperties.getExclusionZoneWidth(metalType,metalGauge));
	}

}
