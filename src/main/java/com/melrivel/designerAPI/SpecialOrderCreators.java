/*
 * Builds a calibration assembly by copying the "Flat Panel Template" library item and rewriting
 * five of its template parameter formulas. Width comes from the length, height is fixed at 6, and
 * the metal type, a "No Finish" colour and the gauge as thickness are set. checkListeners is then
 * called once after all five formulas are set.
 */
package com.melrivel.designerAPI;

import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.units.MetalType;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.things.Assembly;

public class SpecialOrderCreators {
    
    public SpecialOrderCreators() {
	}
   
    /**
    * Create a new Assembly object with a single flat panel that is 6"
    * tall and the length of the requested sample.
    */
    public static Assembly createCalibrationPDA(MetalType.METAL_TYPE metalType, Integer gauge, Double length) {
	// Assumes the template lookup yields a FileTreeItem whose copy is an Assembly; both are cast
	// without checks.
	FileTreeItem tmpPart =  (FileTreeItem)PartsManager.Instance().getItemByPartNum("Flat Panel Template");
	Assembly assembly =(Assembly) tmpPart.getItemCopy(null);
		
	Parser parser = assembly.getParser();
	
	ParameterSet params = parser.getParameterSet();
	
	Parameter width = params.getTemplateParamByName("Width");
	// The formula is the Double's string form, so a length of 12 becomes "12.0".
	width.setFormula(length.toString());
		
	Parameter height = params.getTemplateParamByName("Height");
	height.setFormula("6");
		
	Parameter type = params.getTemplateParamByName("MetalType");
	type.setFormula(metalType.getSimpleName());
		
	Parameter color = params.getTemplateParamByName("Default Color");
	color.setFormula("No Finish");
		
	Parameter thickness = params.getTemplateParamByName("Thickness");
	// The gauge number itself is written as the Thickness formula.
	thickness.setFormula(gauge.toString());
		
	parser.checkListeners();
                    
	return assembly;
    }
}
