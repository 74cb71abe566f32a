/*
 * Holds one named formula parameter of a parameter set, with its unit, bounds, visibility formula
 * and optional default, and substitutes its definition into other formula strings. parse first
 * checks whether the label appears as a standalone word. It then takes the definition from a
 * per-mode cache, or builds it by resolving the formula up the parent set chain and optionally
 * expanding units. Finally it replaces every standalone occurrence of the label, wrapping the
 * definition in parentheses for mathematical use. Bound checks work by temporarily adding
 * parameters to the parent set, evaluating them as Values and removing them again. Static import
 * methods build instances from XML elements or YAML maps, exportPD writes the reverse map, and
 * afterImport normalizes unit-specific formulas and needs the parent set for thickness parameters.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.FormulaChangesUpdater;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.formula.units.Unit;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.utils.colors.MelrivelPowderColor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class Parameter {

	private String label;
	private String formula;
	private String description;
	private String unitLabel;
	/**
	 * Label of the parameter whose value a unit depends on; afterImport fills it from a parameter
	 * named MetalType when a thickness parameter has none.
	 */
	private String unitDepends;
	/**
	 * Bounds are formula strings, and an empty string means unbounded; the constructors set them
	 * to empty, and the bound checks and exportPD call isEmpty on them.
	 */
	private String minimum;
	private String maximum;
	private boolean template;
	/**
	 * Exported and imported under the attribute name boolean.
	 */
	private boolean truth;
	private ParameterSet parent;
	/**
	 * Formula that decides visibility; see isDisplays.
	 */
	private String displays;
	private String displayName;
	/**
	 * Used by parse in place of the definition when the definition cannot be built or resolves
	 * only to the label itself.
	 */
	private Optional<String> defaultValue;

	/**
	 * One cache slot for each combination of the two parse flags, so results built with and
	 * without unit substitution or parentheses never mix.
	 */
	private enum CACHE_TYPE {SUB_MATH, SUB_NOMATH, NOSUB_MATH, NOSUB_NOMATH  }
	/**
	 * A null entry means the slot has not been computed yet.
	 */
	private Map<CACHE_TYPE, String> cache;
	
	/**
	 * Maps the two parse flags to a slot, for example substituteUnits true and mathematical false
	 * gives SUB_NOMATH.
	 */
	private CACHE_TYPE makeCacheType(boolean substituteUnits, boolean mathematical) {
		if(substituteUnits) { //substitute unit data in
			if(mathematical) { return CACHE_TYPE.SUB_MATH;  
			} else { return CACHE_TYPE.SUB_NOMATH; } //string data, not mathematical 
		} else { //No substitution
			if(mathematical) { return CACHE_TYPE.NOSUB_MATH;  
			} else { return CACHE_TYPE.NOSUB_NOMATH; } //string data, not mathematical 
		}
	}
	
	
	public String getFormula() {
		return this.formula;		
	}

	/**
	 * Cached definitions derive from the formula, so they are dropped before it changes.
	 */
	public void setFormula(String newFormula) {
		clearCache();
		this.formula = newFormula;
	}

	
	/**
	 * Replaces the map with a fresh one holding all four keys mapped to null. Constructors call
	 * this, and being final it cannot be overridden while an object is still under construction.
	 */
	final public void clearCache() {
		this.cache = new HashMap<CACHE_TYPE, String>();
		this.cache.put(CACHE_TYPE.SUB_MATH, null); 
		this.cache.put(CACHE_TYPE.SUB_NOMATH, null); 
		this.cache.put(CACHE_TYPE.NOSUB_MATH, null); 
		this.cache.put(CACHE_TYPE.NOSUB_NOMATH, null); 
	}
	
	public String getDisplays() {
		return this.displays;
	}	
	
	public void setDisplays(String displays) {
		this.displays = displays;
	}
	
	/**
	 * Without a displays formula or without a parent set the parameter counts as shown; otherwise
	 * the parent parses the formula, and results above 0.5 mean shown, so 1 shows and 0 hides.
	 */
	public boolean isDisplays() throws BadFormulaException {
		boolean shown = true;
		if((displays != null) && (parent != null)) {
			shown = (parent.parse(displays) > .5);
		}	
		return shown;
	}

	
	/**
	 *  Method sets formula if its value lies within the minimum and maximum. 
	 * 
	 * @param newFormula
	 * @throws BadFormulaException 
	 * @throws ParameterOutOfBoundsException 
	 */
	public void setFormulaIfAllowed(String newFormula) throws BadFormulaException, ParameterOutOfBoundsException {

		// The cache is cleared up front, so it is emptied even when a check below throws and the
		// formula stays unchanged.
		clearCache();
		// With both bounds empty no validation runs and the formula is simply assigned.
		if(!(minimum.isEmpty() && maximum.isEmpty()) ) { // if has a defined minimum or maximum

			// A copy carrying the new formula is added to the parent set under a random UUID
			// label, so it can be evaluated alongside this parameter.
			String testLabel = UUID.randomUUID().toString();
			Parameter testParam = this.copy();
			testParam.setFormula(newFormula);
			testParam.setLabel(testLabel);
			this.parent.add(testParam);
			// Evaluating the copy through a Value gives the number that both bound checks compare
			// against.
			Value v = new Value(testLabel, this.parent);
			this.parent.getParser().removeListener(v);  //removed after created.

			// Each failure path removes the trial copy before rethrowing, and the success path
			// removes it after both checks, so the parent set ends up without it either way.
			try {
				checkMinimum(v, newFormula);
				checkMaximum(v, newFormula);
			} catch(BadFormulaException ex) {
				this.parent.remove(testParam);
				throw ex;
			} catch(ParameterOutOfBoundsException ex) {
				this.parent.remove(testParam);
				throw ex;
			}
			this.parent.remove(testParam);
		}
		// Reached only when both checks passed or no bounds exist.
		this.formula = newFormula;
	}
	
	
	/**
	 * The minimum is itself a formula, so it is evaluated the same way as the new value: a
	 * temporary parameter under a random label in the parent set, read through a Value, then
	 * removed.
	 */
	private void checkMinimum(Value v, String newFormula) throws BadFormulaException, ParameterOutOfBoundsException {

		if(!minimum.isEmpty()) { // if has a minimum

			String testLabel = UUID.randomUUID().toString();
			Parameter minParam = new Parameter(testLabel, minimum, this.parent);
			
			// The bound takes this parameter's unit label unless that label is MetalThickness, in
			// which case the bound keeps no unit.
			if(!"MetalThickness".equals(this.unitLabel)) {
				minParam.setUnitLabel(this.unitLabel);
			}
			this.parent.add(minParam);
			Value vMin = new Value(testLabel, this.parent);
			this.parent.getParser().removeListener(vMin);  //removed after created.
			
			// Only strictly smaller values fail; equal to the minimum passes. For example, a
			// minimum of 2 with a new value of 1.5 throws with the minimum flag set.
			if(v.getVal() < vMin.getVal()) {
				ParameterOutOfBoundsException ex = new ParameterOutOfBoundsException("Value " + newFormula + " < minimum of " + minimum, this);
				ex.setViolatedMin(true);
				this.parent.remove(minParam);
				throw ex;
			}
			this.parent.remove(minParam);
		}
	}

	/**
	 * Mirror of checkMinimum against the maximum; a value equal to the maximum passes, and a
	 * larger one throws with the maximum flag set.
	 */
	private void checkMaximum(Value v, String newFormula) throws BadFormulaException, ParameterOutOfBoundsException {

		if(!maximum.isEmpty()) { // if has a maximum

			String testLabel = UUID.randomUUID().toString();
			Parameter maxParam = new Parameter(testLabel, maximum, this.parent);
			if(!"MetalThickness".equals(this.unitLabel)) {
				maxParam.setUnitLabel(this.unitLabel);
			}
			this.parent.add(maxParam);
			Value vMax = new Value(testLabel, this.parent);
			this.parent.getParser().removeListener(vMax);  //removed after created.
			
			if(v.getVal() > vMax.getVal()) {
				ParameterOutOfBoundsException ex = new ParameterOutOfBoundsException("Value " + newFormula + " > maximum of " + maximum, this);
				ex.setViolatedMax(true);
				this.parent.remove(maxParam);
				throw ex;
			}
			this.parent.remove(maxParam);
		}
	}
	

	/**
	 *  Method returns the parameter of the parent parser named by this formula, or this parameter. 
	 * 
	 * @return Parameter
	 */
	public Parameter getTopLevelParameter() {
		
		// Only the parser one level up is checked, and the whole formula is used as a parameter
		// name there; with no parent parser or no matching parameter, this parameter itself is
		// returned.
		Parser parentParser = this.parent.getParser().getParent();
		if(parentParser != null) {
			Parameter superParameter = parentParser.getParameterSet().getParamByName(this.formula);
			if(superParameter != null) {
				return superParameter;
			}
		}
		return this;
	}
	

	
	public boolean isTruth() {
		return truth;
	}


	public void setTruth(boolean truth) {
		this.truth = truth;
	}


	public ParameterSet getParent() {
		return parent;
	}


	public void setParent(ParameterSet parent) {
		this.parent = parent;
	}


	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	
	public String getMaximum() {
		return maximum;
	}

	public void setMaximum(String max) {
		maximum = max;
	}

	public String getMinimum() {
		return minimum;
	}

	public void setMinimum(String min) {
		minimum = min;
	}
	
	/**
	 * The match ignores case, so unitless also counts, while a null unit label does not.
	 */
	public boolean isUnitless() {
		return unitLabel != null && unitLabel.equalsIgnoreCase("Unitless");
	}
	
	public String getUnitLabel() {
		return unitLabel;
	}

	public void setUnitLabel(String units) {
		unitLabel = units;
	}	

	public String getUnitDepends() {
		return unitDepends;
	}

	public void setUnitDepends(String unitDepends) {
		this.unitDepends = unitDepends;
	}	
	
	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Optional<String> getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		// A null argument gives an empty Optional.
		this.defaultValue = Optional.ofNullable(defaultValue);
	}

	/**
	 * Leaves displayName null, unlike the two-argument constructor, which copies the label into
	 * it.
	 */
	public Parameter(String newLabel, String newFormula, ParameterSet parent) {
		
		clearCache();
		this.label = newLabel;
		this.formula = newFormula;
		this.description = "";
		this.parent = parent;
		this.maximum = "";
		this.minimum = "";
		this.unitLabel = null;
		this.unitDepends = null;
		this.template = false;
		this.truth = false;
		this.displays = null;
		this.defaultValue = Optional.empty();
	}
	
	/**
	 * Builds a detached parameter with no parent set; the import methods create their parameters
	 * through it.
	 */
	public Parameter(String label, String formula) {
		clearCache();
		this.label = label;
		this.displayName = label;
		this.formula = formula;
		this.description = "";
		this.parent = null;
		this.maximum = "";
		this.minimum = "";
		this.unitLabel = null;
		this.unitDepends = null;
		this.template = false;
		this.truth = false;
		this.displays = null;
		this.defaultValue = Optional.empty();
	}

	/**
	 * Label and formula start as null; copy starts from here and then fills the fields.
	 */
	public Parameter() {
		clearCache();
		this.label = null;
		this.formula = null;
		this.description = "";
		this.parent = null;
		this.maximum = "";
		this.minimum = "";
		this.unitLabel = null;
		this.unitDepends = null;
		this.template = false;
		this.truth = false;
		this.defaultValue = Optional.empty();
	}

	/**
	 * Field-by-field copy with the parent cleared, so the copy stays detached until it is added to
	 * a set; it gets a fresh cache, and displayName is not copied.
	 */
	public Parameter copy() {		
		Parameter newParameter = new Parameter();
		newParameter.label = this.label;
		newParameter.formula = this.formula;
		newParameter.description = this.description;
		newParameter.parent = null;
		
		// The default value is carried over only when present; otherwise the copy's default stays
		// empty.
		newParameter.defaultValue = Optional.empty();
		this.defaultValue.ifPresent(val -> newParameter.defaultValue = Optional.ofNullable(val));		
		if(maximum == null)
		{ newParameter.maximum = null; } else  { newParameter.maximum = this.maximum; }
		
		if(minimum == null) 
		{ newParameter.minimum = null; } else { newParameter.minimum = this.minimum; }
		
		if(unitLabel == null) 
		{ newParameter.unitLabel = null; } else { newParameter.unitLabel = this.unitLabel; }
		
		if(unitDepends == null) 
		{ newParameter.unitDepends = null; } else { newParameter.unitDepends = this.unitDepends; }
		
		newParameter.template = this.template;
		newParameter.truth = this.truth;
		newParameter.displays = this.displays;
		return newParameter;
	}
	
	@Override
	public String toString() {
		// concat throws a NullPointerException if the label or formula is null; the parser name is
		// appended only when attached.
		String str = this.label.concat("= ").concat(this.formula).concat(" ;").concat(this.description);
		if(this.parent != null) {
			str = str.concat(" of parser " + this.parent.getParser().getName());
		}
		return str;
	}

	/**
	 * Compares label, formula, unit label, unit dependency, bounds and displays. A null field on
	 * this side matches anything, while a non-null field must equal p's. For example, this.minimum
	 * null against p.minimum "3" still counts as equivalent, but the reverse does not.
	 * Description, template and truth are not compared.
	 */
	public boolean equivalent(Parameter p) {
		
		if( !((p.getLabel() == null && this.label == null) || (this.label == null) || this.label.equals(p.getLabel()))) { return false; }
		if( !((p.getFormula() == null && this.formula == null) || (this.formula == null) || this.formula.equals(p.getFormula()))) { return false; }
		if( !((p.getUnitLabel() == null && this.unitLabel == null) || (this.unitLabel == null) || this.unitLabel.equals(p.getUnitLabel()))) { return false; }
		if( !((p.getUnitDepends() == null && this.unitDepends == null) || (this.unitDepends == null) || this.unitDepends.equals(p.getUnitDepends()))) { return false; }
		if( !((p.getMaximum() == null && this.maximum == null) || (this.maximum == null) || this.maximum.equals(p.getMaximum()))) { return false; }
		if( !((p.getMinimum() == null && this.minimum == null) || (this.minimum == null) || this.minimum.equals(p.getMinimum()))) { return false; }
		if( !((p.getDisplays() == null && this.getDisplays() == null) || (this.getDisplays() == null) || this.getDisplays().equals(p.getDisplays()))) { return false; }
		
		return true;
	}	

	/**
	 * Replaces each standalone occurrence of this label in valueString with its definition;
	 * substituteUnits asks for unit expansion and mathematical asks for parentheses around the
	 * definition.
	 */
	public String parse(String valueString, boolean substituteUnits, boolean mathematical) throws BadFormulaException {
		 
		// Null input throws, while input that does not mention the label is returned as it is.
		if(valueString == null) {
			throw new BadFormulaException("Null Formula");
		}
		
		//early exit if no reference found.
		if(isNotIn(valueString)) { return valueString; }
		
		String def = null;
		CACHE_TYPE type = makeCacheType(substituteUnits, mathematical);
		// A parameter whose formula equals its own label bypasses the cache and is recomputed on
		// every call.
		boolean useCache = (cache.get(type) != null) && !(this.label.equals(this.formula));
		
		if(useCache) { //reuse the cached substitution
			def = cache.get(type);
		} else {
			// calculateCache ignores the null it is passed, starts from the formula, and stores
			// its result unless that result is a pass-through.
			def = calculateCache(def, substituteUnits, mathematical);
		}
				
		// A pass-through definition is only the label in optional parentheses, such as "((width))"
		// for label width; substituting it changes nothing useful, so the default value wins when
		// one exists.
		if(foundPasshrough(def) && defaultValue.isPresent()) { //use default value if exists
			return substituteInFormula(mathematical, defaultValue.get(), valueString);
		}
		
		// Reached when no definition could be built; without a default this is an error.
		if ( def == null ) {			
			if(defaultValue.isPresent()) { //use default value if exists
				return substituteInFormula(mathematical, defaultValue.get(), valueString);
			} else {
				throw new BadFormulaException("Failed to Calculate cache: Could not parse "+valueString);
			}
		}
		
		return substituteInFormula(mathematical, def, valueString);
	}
	

	
	/**
	 * Method detects if a parameter is not in a Formula.
	 * 
	 * @param valueString
	 * @return
	 */
	public boolean isNotIn(String valueString) {
		
		// Each occurrence of the label is examined; a letter on either side means that occurrence
		// is part of a longer word and does not count. For example, "width" in "maxwidth+2"
		// counts as not present.
		int startIndex = valueString.indexOf(this.label);
		// The first occurrence with no adjoining letter ends the search with false. Digits,
		// underscores and operators next to the label do not disqualify it, so width in "width2"
		// counts as present.
		while(startIndex != -1) {
		// The start and end of the string count as spaces, so a label at either edge is
		// standalone.
		char charBeforeLabel = ' ';
		if(startIndex != 0) { charBeforeLabel = valueString.charAt(startIndex - 1); }
		// endIndex is the label's last character; for label "w" at index 0 in "w+1" it is 0, and
		// the following character checked is '+'.
		int endIndex = startIndex + this.label.length()-1;
		char charEndLabel = ' ';
		if(endIndex != valueString.length()-1 ) { charEndLabel = valueString.charAt(endIndex + 1); }
		
		if(!Character.isLetter(charEndLabel) && !Character.isLetter(charBeforeLabel)) { return false; }
		// Searching again from one past the match start also finds overlapping occurrences.
		startIndex = valueString.indexOf(this.label, startIndex + 1);
		}
		return true;
	}

	/**
	 * The lookarounds on Unicode letters give the same boundary rule as isNotIn. Pattern.quote
	 * keeps regex characters in the label literal, and Matcher.quoteReplacement does the same for
	 * $ and backslash in the definition.
	 */
	private String substituteInFormula(boolean mathematical, String def, String valueString) {
		//substitute
		String labelPattern = "(?<!\\p{L})" + Pattern.quote(this.label) + "(?!\\p{L})";
		// A definition wrapped in double quotes is inserted bare even in mathematical mode. For
		// example, label len with definition 4+2 turns "len*3" into "(4+2)*3".
		if(!mathematical || (def.startsWith("\"") && def.endsWith("\"")) ) {
			// The label is matched literally where no letter adjoins it, and every match is
			// replaced, not only the first.
			return valueString.replaceAll(labelPattern, Matcher.quoteReplacement(def));				
		} else {
			return valueString.replaceAll(labelPattern, Matcher.quoteReplacement("(" + def + ")"));				
		}
	}

	private String calculateCache(String def, boolean substituteUnits, boolean mathematical) throws BadFormulaException {
		// The incoming def is overwritten with the formula, so the argument has no effect.
		def = this.formula;
		Parser p = this.parent.getParser();
		// When a parameter set exists higher in the hierarchy, the formula is first resolved
		// through all of its levels with the same flags.
		if((this.parent != null) && (this.parent.getNextParameterSetUpHeirarchy() != null)) {
			//parse this parameter formula, up to top level parameter Set...
			def = this.parent.getNextParameterSetUpHeirarchy().parseAllLevelOfParams(formula, substituteUnits, mathematical); 
		}
		
		// A new Parser supplies the unit lookup when the set has none.
		if(p == null) { //unattached, so set to a NEW parser.
			p = new Parser();
		}
		
		//if it has units, then give it the units added to the string, sans quotes.
		if(substituteUnits && (this.unitLabel != null) && (!this.unitLabel.isEmpty()) ) {
			Unit u = p.getUnit(this);
			if(u == null) { throw new BadFormulaException(String.format("The parameter %s had an invalid unit", this.toString())); }	
			def = u.replaceUnits(def, parent);
		}

		// Pass-through results are not cached, so they are rebuilt on each parse call.
		if(!foundPasshrough(def)) {
			CACHE_TYPE type = makeCacheType(substituteUnits, mathematical);
			this.cache.put(type, def);
		} 
		
		return def;
		
	}
	
	
	/**
	 * Matches the label with any number of opening and closing parentheses around it and nothing
	 * else. For label depth, "(depth)" and "((depth)" match, but "depth+1" does not. The label is
	 * inserted into the pattern as regex text, and null is never a pass-through.
	 */
	public boolean foundPasshrough(String formula) {

		if(formula == null) { return false; }
		return formula.matches(String.format("^[\\(]*%s[\\)]*$",this.label) );
	}

	/**
	 * Method called after import, does post processing and fixups on formula.
	 * 
	 */
	public void afterImport() {

		// Only parameters with a unit label are post-processed.
		if(this.unitLabel != null) {
			if(this.unitLabel.equals("MetalColor")) {
				// Colour and metal-type formulas are rewritten by the load converters of their
				// unit classes.
				this.formula = MelrivelPowderColor.convertColorsOnLoad(this.formula);
			}
			if(this.unitLabel.equals("MetalType")) {
				this.formula = MetalType.convertMetalTypesOnLoad(this.formula);
			}
			
			//try to fix thicknesses that do not have gauges. 
			if(this.unitLabel.equals("MetalThickness")) {
				// Looks up a parameter named MetalType in the parent's first super set, so the
				// parent must already be assigned.
				Parameter metalType = this.parent.getFirstSuperSet().getParamByName("MetalType");
				if((this.unitDepends == null) && (metalType != null ) ) {
					// If the lookup returns this very parameter, the self-dependency is logged and
					// a parser report is exported instead of linking it.
					if(metalType == this) {
						Logger.getInstance().addEntry("minor", "circular dependency in parser.");
						this.parent.getParser().exportParserReport(2);
						
					} else {
						this.unitDepends = metalType.getLabel();	
					}
				}

				// The unit's metal type comes from the dependency's value, parsed without units or
				// parentheses, and the unit's gauge list then validates this formula.
				MetalThickness unit = new MetalThickness();
				if(this.unitDepends != null) {

					metalType = this.parent.getFirstSuperSet().getParamByName(this.unitDepends);
					
					if(metalType != null) {
						// Failures are only logged; the gauge check below still runs with whatever
						// type the unit holds.
						try {
							
							unit.setType(metalType.parent.getLastSubSet().parseParams(metalType.getLabel(), false, false));
						} catch (InvalidOperatorException ex) {
							Logger.getInstance().addEntry("debug","could not set MetalType for Thickness to " + this.unitDepends);
							Logger.getInstance().addEntry("debug",ex.getMessage());
						} catch (BadFormulaException ex) {
							Logger.getInstance().addEntry("debug","could not set MetalType for Thickness to " + this.unitDepends + " due to bad formula");
							Logger.getInstance().addEntry("debug",ex.getMessage());
						}
					}
					
					try {
						// The first space-separated token of the formula is parsed as the gauge
						// and converted with intValue, so "16 gauge" is checked as 16.
						Integer gauge = this.parent.parse(this.formula.split(" ")[0]).intValue();
						
						// An unavailable gauge is kept, but the formula gets a marker suffix
						// appended.
						if(!unit.getAvailableGauges().contains(gauge.toString())) {
							this.formula = this.formula + " (Invalid Thickness)";
						}
						
					} catch (BadFormulaException ex) {
						Logger.getInstance().addEntry("minor","invalid thickness in parameter import: " + this.getFormula());						
					}
					
				}
			}
			

			// Two specific labels have a fixed prefix in their formula text replaced.
			if(this.label.equals("10-32 nut") && formula.contains("SS-032-1ZI")) {
				formula = formula.replace("SS-032-1ZI", "S-032-1ZI");
			}
			if(this.label.equals("m5 nut") && formula.contains("SS-M5-1ZI")) {
				formula = formula.replace("SS-M5-1ZI", "S-M5-1ZI");
			}
		} 	 
	}
	
	
	/**
	 * Reads only name, default and description; missing name or default attributes come back from
	 * getAttribute as empty strings.
	 */
	public static Parameter importV1(Element doc) {
		//Old format method. 
		Parameter p = new Parameter(doc.getAttribute("name"), doc.getAttribute("default"));
		if(doc.hasAttribute("description")) { p.setDescription(doc.getAttribute("description")); }
		return p;
	}
	
	
	/**
	 * Returns null unless both name and default are present, then adds bounds, units, template and
	 * displays. The template flag is true only for "true" in any case.
	 */
	public static Parameter importV2(Element doc) {
		Parameter p = null;
		if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
			p = new Parameter(doc.getAttribute("name"), doc.getAttribute("default"));
			if(doc.hasAttribute("description")) { p.setDescription(doc.getAttribute("description")); }
			if(doc.hasAttribute("min")) { p.setMinimum(doc.getAttribute("min")); }
			if(doc.hasAttribute("max")) { p.setMaximum(doc.getAttribute("max")); }
			if(doc.hasAttribute("units")) { p.setUnitLabel(doc.getAttribute("units")); }
			if(doc.hasAttribute("template")) { p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true")); }
			if(doc.hasAttribute("displays")) { p.setDisplays(doc.getAttribute("displays")); }
		}
		return p;		
	}

	/**
	 * Reads the same attributes as importV2, plus boolean mapped to truth.
	 */
	public static Parameter importV3(Element doc) {
		Parameter p = null;
		if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
			p = new Parameter(doc.getAttribute("name"), doc.getAttribute("default"));
			if(doc.hasAttribute("description")) { p.setDescription(doc.getAttribute("description")); }
			if(doc.hasAttribute("min")) { p.setMinimum(doc.getAttribute("min")); }
			if(doc.hasAttribute("max")) { p.setMaximum(doc.getAttribute("max")); }
			if(doc.hasAttribute("units")) { p.setUnitLabel(doc.getAttribute("units")); }
			if(doc.hasAttribute("template")) { p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true")); }
			if(doc.hasAttribute("boolean")) { p.setTruth(doc.getAttribute("boolean").equalsIgnoreCase("true")); }
			if(doc.hasAttribute("displays")) { p.setDisplays(doc.getAttribute("displays")); }
		}
		return p;
	}
	
	
	/**
	 * Reads the same attributes, with the same null result, as importV3.
	 */
	public static Parameter importV4(Element doc) {
		Parameter p = null;
		if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
			p = new Parameter(doc.getAttribute("name"), doc.getAttribute("default"));
			if(doc.hasAttribute("description")) { p.setDescription(doc.getAttribute("description")); }
			if(doc.hasAttribute("min")) { p.setMinimum(doc.getAttribute("min")); }
			if(doc.hasAttribute("max")) { p.setMaximum(doc.getAttribute("max")); }
			if(doc.hasAttribute("units")) { p.setUnitLabel(doc.getAttribute("units")); }
			if(doc.hasAttribute("template")) { p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true")); }
			if(doc.hasAttribute("boolean")) { p.setTruth(doc.getAttribute("boolean").equalsIgnoreCase("true")); }
			if(doc.hasAttribute("displays")) { p.setDisplays(doc.getAttribute("displays")); }
		}
		return p;
	}
	
	
	
	/**
	 * Reads the same attributes, with the same null result, as importV3.
	 */
	public static Parameter importV5(Element doc) {
		Parameter p = null;
		if(doc.hasAttribute("name") && doc.hasAttribute("default")) {
			p = new Parameter(doc.getAttribute("name"), doc.getAttribute("default"));
			if(doc.hasAttribute("description")) { p.setDescription(doc.getAttribute("description")); }
			if(doc.hasAttribute("min")) { p.setMinimum(doc.getAttribute("min")); }
			if(doc.hasAttribute("max")) { p.setMaximum(doc.getAttribute("max")); }
			if(doc.hasAttribute("units")) { p.setUnitLabel(doc.getAttribute("units")); }
			if(doc.hasAttribute("template")) { p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true")); }
			if(doc.hasAttribute("boolean")) { p.setTruth(doc.getAttribute("boolean").equalsIgnoreCase("true")); }
			if(doc.hasAttribute("displays")) { p.setDisplays(doc.getAttribute("displays")); }
		}	
		return p;
		
	}

	
	/**
	 * Name and default must be present and non-null; both are turned into strings, and the formula
	 * then passes through FormulaChangesUpdater.updatePartnumberFormulas.
	 */
	public static Parameter importYAML(Map<String, Object> attributeMap) {
		Parameter p = null;
		if(attributeMap.containsKey("name") && attributeMap.get("name") != null && attributeMap.containsKey("default") && attributeMap.get("default") != null) {
			// A ClassCastException from a wrongly typed attribute is logged, and the partly filled
			// parameter is still returned.
			try {
				p = new Parameter(attributeMap.get("name").toString(), attributeMap.get("default").toString());
				p.formula = FormulaChangesUpdater.updatePartnumberFormulas(p.formula);
	
				if(attributeMap.containsKey("description") && attributeMap.get("description") != null) { p.setDescription((String)attributeMap.get("description")); }
				if(attributeMap.containsKey("min") && attributeMap.get("min") != null) { p.setMinimum((String)attributeMap.get("min")); }
				if(attributeMap.containsKey("max") && attributeMap.get("max") != null) { p.setMaximum((String)attributeMap.get("max")); }
				if(attributeMap.containsKey("units") && attributeMap.get("units") != null) { p.setUnitLabel((String)attributeMap.get("units")); }
				// template and boolean must hold YAML booleans, while description, min, max and
				// units must hold strings.
				if(attributeMap.containsKey("template") && attributeMap.get("template") != null) { p.setTemplate((Boolean)attributeMap.get("template")); }
				if(attributeMap.containsKey("boolean") && attributeMap.get("boolean") != null) { p.setTruth((Boolean)attributeMap.get("boolean")); }
				if(attributeMap.containsKey("displays") && attributeMap.get("displays") != null) { p.setDisplays((attributeMap.get("displays")).toString()); }
				if(attributeMap.containsKey("unitDepends")) { p.setUnitDepends((attributeMap.get("unitDepends")).toString()); }
				// defaultValue is reset to empty when the key is absent.
				if(attributeMap.containsKey("defaultValue")) { p.defaultValue = Optional.of(attributeMap.get("defaultValue").toString()); } else { p.defaultValue = Optional.empty(); }
				// displayName falls back to the label when the key is absent.
				if(attributeMap.containsKey("displayName")) { p.setDisplayName((attributeMap.get("displayName")).toString()); } else { p.setDisplayName(p.getLabel()); }
			} catch (ClassCastException ex) {
				Logger.getInstance().addEntry("debug", "class cast exception: ");
				Logger.getInstance().addEntry("debug",ex.getMessage());	
			}
		}
		return p;
	}


	/**
	 * Always writes name and default, and other attributes only when set, into an
	 * insertion-ordered map added to the list. The keys match those importYAML reads; unitDepends,
	 * defaultValue and displayName are not written.
	 */
	public void exportPD(List<Map<String, Object>> parameterList) {
		
		Map<String, Object> parameterAttributeMap = new LinkedHashMap<String, Object>();
		parameterAttributeMap.put("name", this.label);
		parameterAttributeMap.put("default", this.formula);
		if(this.description != null  && !this.description.isEmpty()) { parameterAttributeMap.put("description", this.description); }
		if(this.template) { parameterAttributeMap.put("template", this.template); }
		if(!this.minimum.isEmpty()) { parameterAttributeMap.put("min", this.minimum); }
		if(!this.maximum.isEmpty()) { parameterAttributeMap.put("max", this.maximum); }
		if(this.unitLabel != null && !this.unitLabel.isEmpty()) { parameterAttributeMap.put("units", this.unitLabel); }
		if(this.truth) { parameterAttributeMap.put("boolean", this.truth); }
		if(this.displays != null) { parameterAttributeMap.put("displays", this.displays); }
		parameterList.add(parameterAttributeMap);
	}
	
	
	/**
	 * Static method returns true if the parameter is a MetalType or depends on MetalType.
	 * 
	 * @param param
	 * @return
	 */
	public static boolean isMetalParameter(Parameter param) {
		// The unit label must equal MetalType exactly, while any unitDepends merely containing
		// MetalType also counts.
		return (null != param.getUnitLabel() && param.getUnitLabel().equals("MetalType")) 
				|| (null != param.getUnitDepends() && param.getUnitDepends().contains("MetalType"));
	}

	/**
	 * Same rule as isMetalParameter, applied to MetalColor.
	 */
	public static boolean isColorParameter(Parameter param) {
		return (null != param.getUnitLabel() && param.getUnitLabel().equals("MetalColor")) 
				|| (null != param.getUnitDepends() && param.getUnitDepends().contains("MetalColor"));
	}



}
