/*
 * Wraps one PathBend with the parameters that drive its inside radius and its k-factor. makeBPLOs
 * builds one object per bend of a part. The one-argument constructor resolves the radius parameter
 * at once, while the k-factor parameter stays null until setkFactorParameter is called. Both
 * lookups search the part parser's parameter set by the bend's formula text, then prefer a match
 * in the parent parser's set. toString evaluates both parameters through the radius parameter's
 * parser, so it needs both to be set.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.PathBend;

import java.util.stream.Stream;

public class BendParameterListObject {

	private Parameter iradParameter;
	private Parameter kFactorParameter;
	private PathBend bend;

	/**
	 * Builds one object per bend returned by ThingExplorer.getBends. The stream is lazy, so each
	 * constructor's parameter lookup runs only as elements are consumed.
	 */
	public static Stream<BendParameterListObject> makeBPLOs(Part p) {
		return ThingExplorer.getBends(p).stream().map(BendParameterListObject::new);
	}
	
	public BendParameterListObject(PathBend bend) {
		this.bend = bend;
		setParameters();
	}

	/**
	 * A radius formula that parses as a plain number, such as "2.5", has no parameter behind it,
	 * so iradParameter stays null. Any other text, such as "R1", is looked up by name.
	 */
	private void setParameters() {		
		String bendFormula = bend.getIRad().getValStr();
		boolean bendRadIsNumber = isNumber(bendFormula);
		if (bendRadIsNumber) {
			iradParameter = null;
		} else {
			setIradParameter();
		}
	}

	/**
	 * Relies on Double.parseDouble, so text like "1e3" or "NaN" also counts as a number.
	 */
	private boolean isNumber(String formula) {
		try {
			Double.parseDouble(formula);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Stores both parameters exactly as given, with no lookup. Unlike the other constructor, this
	 * one sets the k-factor parameter too.
	 */
	public BendParameterListObject(Parameter iradParameter, Parameter kFac, PathBend bend) {
		this.iradParameter = iradParameter;
		this.kFactorParameter = kFac;
		this.bend = bend;
	}

	public Parameter getIradParameter() {
		return iradParameter;
	}

	private void setIradParameter() {
		// radius parameter
    	Parser parser = bend.getParentPart().map(Thing::getParser).orElse(new Parser());         
        ParameterSet pset = parser.getParameterSet();     
        Parameter bendParam = pset.getParamByName(bend.getIRad().getValStr());    
        Parser parentParser = parser.getParent();
        if (parentParser != null && bendParam != null) {
        	// bendParam is null when the radius formula names no parameter in the part's set; the
        	// parent lookup is then skipped.
        	Parameter tmpBendParam = parentParser.getParameterSet().getParamByName(bendParam.getFormula());
        	if (tmpBendParam != null) {
        		bendParam = tmpBendParam;
        	}
        } 
 
		this.iradParameter = bendParam;
	}

	public Parameter getkFactorParameter() {
		return kFactorParameter;
	}

	/**
	 * Returns 0 instead of throwing when the bend's k-factor cannot be resolved, so callers cannot
	 * tell a real 0 from an undefined value.
	 */
	public double getKFactor() {
		double val;
		try {
			val = bend.getKFactor();
		} catch (NotFullyDefinedException e) {
			val = 0;
		}
		return val;
	}

	/**
	 * Uses the same 0 fallback as getKFactor, here for the inside radius value.
	 */
	public double getIrad() {
		double val;
		try {
			val = bend.getIRadVal();
		} catch (NotFullyDefinedException e) {
			val = 0;
		}
    	 return val;
	}

	/**
	 * Must be called explicitly after the one-argument constructor, which leaves kFactorParameter
	 * null.
	 */
	public void setkFactorParameter() {
		// k-factor parameter
    	Parser parser = bend.getParentPart().map(Thing::getParser).orElse(new Parser());         
        ParameterSet pset = parser.getParameterSet();     
        Parameter kfactorParam = pset.getParamByName(bend.getkFac().getValStr()); 
        Parser parentParser = parser.getParent();
        if (parentParser != null && kfactorParam != null) {
        	// Unlike the radius lookup, the parent set is searched by the parameter's label rather
        	// than its formula. A miss keeps the part-level parameter.
        	Parameter tmpKfactorParam = parentParser.getParameterSet().getParamByName(kfactorParam.getLabel()); 
        	if (tmpKfactorParam != null) {
        		kfactorParam = tmpKfactorParam;
        	}
        } 

		this.kFactorParameter = kfactorParam;
	}

	public PathBend getBend() {
		return bend;
	}

	public void setBend(PathBend bend) {
		this.bend = bend;
	}
	
	@Override
	public String toString() {			
		String iradLabel = iradParameter.getLabel();
		Parser p = iradParameter.getParent().getParser();
		Double iradVal = Double.NaN;
		Double kFactorVal = Double.NaN;
		String kFactorLabel = kFactorParameter.getLabel();
		try {
			// Each temporary Value is removed from the parser's listeners right after it is read,
			// so evaluating it does not leave it registered.
			Value tempVal = new Value(iradLabel, p);
			iradVal = tempVal.getVal();
			p.removeListener(tempVal);
			tempVal = new Value(kFactorLabel, p);
			kFactorVal = tempVal.getVal();
			p.removeListener(tempVal);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed to generate bendradius value");
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}
		return iradLabel + " " + iradVal + " " + kFactorLabel + " " + kFactorVal;
	}
}
