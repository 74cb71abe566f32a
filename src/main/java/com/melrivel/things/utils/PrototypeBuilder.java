package com.melrivel.things.utils;

import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.Assembly;

import java.io.File;

/**
 * Builds summary Assemblies whose parameters hold the sheet-metal settings.
 */
public class PrototypeBuilder {
	
	/**
	 * Constructs a new summary Assembly using the incoming file to name the
	 * assembly. Uses the provided values for the metal type, color, and kFactor.
	 * The name value is determined from the filename alone.
	 * 
	 * @param file
	 * @param metalThickness
	 * @return
	 * @throws InvalidOperatorException 
	 */
	public static Assembly buildPrototypeAssembly(File file, String metalThickness, String metalType, String metalColor, String kFactor) throws InvalidOperatorException {
		String fileName = file.getName();
		// Only the last extension is removed, so "a.b.dxf" becomes "a.b". A name with no dot is
		// kept whole.
		int extensionIndex = fileName.lastIndexOf(".");
		if (extensionIndex >= 0) {
			fileName = fileName.substring(0, extensionIndex);
		}

		return buildPrototypeAssembly(fileName, metalThickness, metalType, metalColor, kFactor);		
	}

	public static Assembly buildPrototypeAssembly(File file, String metalThickness, String metalType, String metalColor, String kFactor, boolean badSideBottom, boolean markRedAtLaser) throws InvalidOperatorException {
		String fileName = file.getName();
		int extensionIndex = fileName.lastIndexOf(".");
		if (extensionIndex >= 0) {
			fileName = fileName.substring(0, extensionIndex);
		}
		
		return buildPrototypeAssembly(fileName, metalThickness, metalType, metalColor, kFactor, badSideBottom, markRedAtLaser);		
	}

	/**
	 * Constructs a new summary Assembly using the incoming name to name the
	 * assembly. Defaults the metal type, color, and kFactor to the standard
	 * CRS values. 
	 * 
	 * @param assemblyName
	 * @param metalThickness
	 * @return
	 * @throws InvalidOperatorException 
	 */
	public static Assembly buildPrototypeAssembly(String assemblyName, String metalThickness) throws InvalidOperatorException {
		String metalType = "Cold Rolled Steel";
		String metalColor = "Almond, High Gloss, Smooth Polyester Powder";
		String kFactor = ".4";

		return buildPrototypeAssembly(assemblyName, metalThickness, metalType, metalColor, kFactor);
	}

	/**
	 * Constructs a new summary Assembly using the incoming name to name the
	 * assembly. Uses the provided values for the metal type, color, and kFactor.
	 * 
	 * @param assemblyName
	 * @param metalThickness
	 * @param metalType
	 * @param metalColor
	 * @param kFactor
	 * @return
	 * @throws InvalidOperatorException 
	 */
	public static Assembly buildPrototypeAssembly(String assemblyName, String metalThickness, String metalType, String metalColor, String kFactor) throws InvalidOperatorException {
		Assembly assembly = new Assembly();
		assembly.setName(assemblyName);		

		assembly.updateMetalInfo(metalThickness, metalType, metalColor);

		// KFactor is added as a template parameter, so copyParametersFromSummaryToActualAssembly
		// will carry it across by label.
		Parameter param = new Parameter("KFactor", kFactor, assembly.getParser().getParameterSet());
		param.setTemplate(true);
		assembly.getParser().getParameterSet().add(param);

		return assembly;
	}

	/**
	 * Constructs a new summary Assembly using the incoming name to name the
	 * assembly. Uses the provided values for the metal type, color, and kFactor.
	 * Also includes options to mark the sheet as "bad side bottom" and "Mark Red at Laser"
	 * 
	 * @param assemblyName
	 * @param metalThickness
	 * @param metalType
	 * @param metalColor
	 * @param kFactor
	 * @param badSideBottom
	 * @param markRedAtLaser
	 * @return
	 * @throws InvalidOperatorException 
	 */
	public static Assembly buildPrototypeAssembly(String assemblyName, String metalThickness, String metalType, String metalColor, String kFactor, boolean badSideBottom, boolean markRedAtLaser) throws InvalidOperatorException {
		Assembly assembly = new Assembly();
		assembly.setName(assemblyName);		

		assembly.updateMetalInfo(metalThickness, metalType, metalColor);

		Parameter param = new Parameter("KFactor", kFactor, assembly.getParser().getParameterSet());
		param.setTemplate(true);
		assembly.getParser().getParameterSet().add(param);
                
		// These flags are unitless truth parameters holding the formula "1" or "0". Unlike
		// KFactor, they are built without a parameter set reference.
		param = new Parameter("Mark Red at Laser", "0");
		param.setFormula((markRedAtLaser) ? "1" : "0");
		param.setUnitLabel("Unitless");
		param.setTruth(true);
		param.setTemplate(true);
		assembly.getParser().getParameterSet().add(param);
                
		param = new Parameter("Bad Side Bottom", "0");
		param.setFormula((badSideBottom) ? "1" : "0");
		param.setUnitLabel("Unitless");
		param.setTruth(true);
		param.setTemplate(true);
		assembly.getParser().getParameterSet().add(param);

		return assembly;
	}
}
