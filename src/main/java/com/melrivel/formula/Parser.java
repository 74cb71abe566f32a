/*
 * Keeps a tree of formula contexts and turns formula text into postfix form. Each node owns a
 * chain of parameter sets linked through subSet, plus its own inline formulas, user units and
 * parent and child links; unit and inline-formula lookups fall back to the parent. The static
 * operation list drives infix2postfix, and the process*Op helpers apply one operation to a stack
 * of string operands. Importers read XML elements or YAML maps into an empty parser, a new child
 * or an equivalent existing parser, then call afterImport. checkListeners clears the parameter
 * cache, notifies listeners, then repeats for each child.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.operation.AbsOp;
import com.melrivel.formula.operation.AbstractBinaryOp;
import com.melrivel.formula.operation.AbstractOperation;
import com.melrivel.formula.operation.AbstractTrinaryOp;
import com.melrivel.formula.operation.AbstractUnaryOp;
import com.melrivel.formula.operation.AcosOp;
import com.melrivel.formula.operation.AndOp;
import com.melrivel.formula.operation.AsinOp;
import com.melrivel.formula.operation.Atan2Op;
import com.melrivel.formula.operation.AtanOp;
import com.melrivel.formula.operation.BiVariateOp;
import com.melrivel.formula.operation.CeilOp;
import com.melrivel.formula.operation.CloseParenOp;
import com.melrivel.formula.operation.CommaOp;
import com.melrivel.formula.operation.ContainsOp;
import com.melrivel.formula.operation.CosOp;
import com.melrivel.formula.operation.DivideOp;
import com.melrivel.formula.operation.EqualOp;
import com.melrivel.formula.operation.FindIdealScrewOp;
import com.melrivel.formula.operation.FlangeLengthOp;
import com.melrivel.formula.operation.FloorOp;
import com.melrivel.formula.operation.GetExclusionOp;
import com.melrivel.formula.operation.GreaterThanOp;
import com.melrivel.formula.operation.GreaterThanOrEqualOp;
import com.melrivel.formula.operation.IfElseOp;
import com.melrivel.formula.operation.JigThickness;
import com.melrivel.formula.operation.LessThanOp;
import com.melrivel.formula.operation.LessThanOrEqualOp;
import com.melrivel.formula.operation.MMOp;
import com.melrivel.formula.operation.MaxOp;
import com.melrivel.formula.operation.MinBendCalcOp;
import com.melrivel.formula.operation.MinOp;
import com.melrivel.formula.operation.MinusOp;
import com.melrivel.formula.operation.ModOp;
import com.melrivel.formula.operation.MonoVariateOp;
import com.melrivel.formula.operation.NegateOp;
import com.melrivel.formula.operation.NotOp;
import com.melrivel.formula.operation.OpenParenOp;
import com.melrivel.formula.operation.OrOp;
import com.melrivel.formula.operation.PlusOp;
import com.melrivel.formula.operation.PositiveOp;
import com.melrivel.formula.operation.PowerOp;
import com.melrivel.formula.operation.ScrewLengthOp;
import com.melrivel.formula.operation.ScrewPositionOp;
import com.melrivel.formula.operation.SinOp;
import com.melrivel.formula.operation.SqrtOp;
import com.melrivel.formula.operation.TanOp;
import com.melrivel.formula.operation.TimesOp;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.RevisionManager;
import com.melrivel.formula.revisions.Revisionable;
import com.melrivel.formula.units.DegreesUnit;
import com.melrivel.formula.units.FormulaicDistanceUnit;
import com.melrivel.formula.units.HandleType;
import com.melrivel.formula.units.MetalColor;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.formula.units.NutType;
import com.melrivel.formula.units.RackU;
import com.melrivel.formula.units.ScrewType;
import com.melrivel.formula.units.TappingScrewType;
import com.melrivel.formula.units.Unit;
import com.melrivel.formula.units.Unitless;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * getID, getRootID and getInParentID all return the same id, so a parser is identified by its id
 * alone wherever those are used.
 */
public class Parser implements IsExportable, Revisionable {

	/**
	 * DecimalFormat is not thread-safe, so each thread gets its own instance: Canadian locale, at
	 * most 10 fraction digits and an upper-case "E" exponent separator, the same letter
	 * infix2postfix checks for when it meets numbers such as 1E-6.
	 */
	public static ThreadLocal<DecimalFormat> nf = ThreadLocal.withInitial( () ->  {
	    DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(Locale.CANADA);
	    df.setMaximumFractionDigits(10);
		DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.CANADA);
		s.setExponentSeparator("E");
		df.setDecimalFormatSymbols(s);
	    return df;
	});

	/**
	 * Returns the calling thread's formatter; do not hand the result to another thread.
	 */
	public static final DecimalFormat nf() {
		return nf.get();
	}

	/**
	 * Shared by every parser. getOp returns the first entry whose label begins the text, so
	 * registration order in the static block decides between labels with a common prefix, and
	 * infix2postfix reads Ops.get(1) by position.
	 */
	private static List<AbstractOperation> Ops = new ArrayList<>();
	private static List<AbstractOperation> nonMathOps = new ArrayList<>();
	/**
	 * Built-in units keyed by the strings used in the static block, not necessarily by each unit's
	 * own label; addUnit and getUnits expose this shared map to every parser.
	 */
	private static final Map<String, Unit> Units;

	/**
	 * Units local to this parser, keyed by Unit.getLabel(); consulted after the built-ins and
	 * before the parent.
	 */
	private Map<String, Unit> userUnits = new HashMap<>();
	
	/**
	 * Head of this parser's chain of parameter sets; further levels hang off it through getSubSet.
	 */
	private ParameterSet parameterSet;    

	/**
	 * Only this level's formulas; getAllInlineFormulas and getInlineFormulaByName add the parents'
	 * ones.
	 */
	private List<AbstractInlineFunction> inlineFormulas;

	private String id;

	private AbstractPartnumber partnumber;

	/**
	 * The parent link and the children list are kept in step by setParent, addChild and
	 * removeChild; the constructors always create the children list.
	 */
	private Parser parent = null;
	private List<Parser> children = null;

	
	/**
	 * Notified by processListeners on every checkListeners call.
	 */
	private final List<ParserChangedListener> listeners;
	private String description;
	private String manufacturer;
	private String name;
	private String displayName;
	/**
	 * copyFrom assigns this reference rather than a copy, so a copied parser shares its revision
	 * manager with the source.
	 */
	private RevisionManager revisionManager;
	private boolean verified;
	private String parsedPartNumStr = null;
	/**
	 * Read from the YAML "version" key; stays 0.0 for a new parser when that key is missing or
	 * cannot be parsed.
	 */
	private double fileVersion;
	/**
	 * Topmost parser in the tree.
	 */
	private boolean topLevel=false;
	private String manufacturerPartUrl;

	// <editor-fold defaultstate="collapsed" desc="accessors">
	public boolean isTopLevel() {
		return topLevel;
	}

	public void setTopLevel(boolean topLevel) {
		this.topLevel = topLevel;
	}

	public ParameterSet getParameterSet() {
		return parameterSet;
	}

	public Parameter getParamByName(String name) {
		return parameterSet.getParamByName(name);
	}

	/**
	 *
	 * @return a stream of the parameters in this Parser's parameter set and all of its subsets
	 */
	public Stream<Parameter> streamParameters() {
		Stream<Parameter> stream = Stream.empty();
		// Walks the chain head first, so the head set's parameters come before each subset's in
		// the resulting stream.
		for (ParameterSet ps = parameterSet; ps != null; ps = ps.getSubSet()) {
			stream = Stream.concat(stream, ps.getParameters().stream());
		}
		return stream;
	}

	public boolean hasNoParameters() {
		// Builds and consumes a fresh stream over every set in the chain, so a parser whose sets
		// are all empty counts as having no parameters.
		return streamParameters().count() == 0;
	}

	/**
	 * Nearest parent first, then each ancestor upward; this parser itself is not included, and a
	 * parser without a parent yields an empty stream.
	 */
	public Stream<Parser> streamParents() {
		Stream<Parser> stream = Stream.empty();
		Parser parent = this.parent;
		if (parent != null) {
			stream = Stream.concat(stream, Stream.of(parent));
			stream = Stream.concat(stream, parent.streamParents());
		}
		return stream;
	}

	/**
	 * Pre-order walk: this parser, then each child's whole subtree in list order.
	 */
	public Stream<Parser> streamChildren() {
		Stream<Parser> stream = Stream.of(this);
		if (children == null) return stream;

		return Stream.concat(stream, children.stream()
				.flatMap(Parser::streamChildren)
		);
	}

	public ParameterSet getLastParameterSubSet() {
		return parameterSet.getLastSubSet();
		
	}
		
	/**
	 * Makes the given set the head of this parser's chain: its superSet is cleared and it is
	 * pointed back at this parser. Anything that replaces the head, such as imports and copies,
	 * goes through here.
	 */
	private void setParameterSet(ParameterSet parameterSet) {
		this.parameterSet = parameterSet;
		this.parameterSet.superSet = null;
		this.parameterSet.setParser(this);
	}

	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getRootID() {
		return id;
	}

	@Override
	public String getInParentID() {
		return id;
	}

	@Override
	public void setName(String name) {
		this.name=name;
	}

	@Override
	public void setDisplayName(String name) {
		this.displayName=name;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	@Override
	public void setPartnumber(AbstractPartnumber partnumber) {
		this.partnumber = partnumber;
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getManufacturerPartUrl() {
		return manufacturerPartUrl;
	}

	@Override
	public void setManufacturerPartUrl(String manufacturerPartUrl) {
		this.manufacturerPartUrl = manufacturerPartUrl;
	}

	/**
	 * Child parsers are not checked, only this level's parameters, user units and inline formulas.
	 * The importers use this to decide whether to fill this parser in place or add a new child.
	 */
	public boolean isEmpty() {
		return parameterSet.isEmpty() && userUnits.isEmpty() && inlineFormulas.isEmpty();
	}

	public Map<String, Unit> getUserUnits() {
		return userUnits;
	}

	public void setUserUnits(Map<String, Unit> userUnits) {
		this.userUnits = userUnits;
	}
	
	/**
	 * A unit with a label already present replaces the earlier one.
	 */
	public void addUserUnit(Unit unit) {
		userUnits.put(unit.getLabel(), unit);
	}

	public void removeUserUnit(Unit unit) {
		// Removes by label, so any unit with the same label is removed, not only this instance.
		if (userUnits.containsKey(unit.getLabel())) userUnits.remove(unit.getLabel());
	}

	public void clearUserUnits() {
		userUnits.clear();
	}

	@Override
	public String getManufacturer() {
		return manufacturer;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}
	
	@Override
	public AbstractPartnumber partnumber() {
		return partnumber;
	}

	/**
	 * The constructor leaves partnumber null; it is set by setPartnumber or by YAML import, which
	 * falls back to a part number built from the id.
	 */
	public String getPartnumber() {
		return  partnumber.getPartnumber();

	}

		@Override
	public RevisionManager getRevisionManager() {
   		return revisionManager;
	}

	@Override
	public double getFileVersion() {
		return fileVersion;
	}

	@Override
	public void setFileVersion(double fileVersion) {
		this.fileVersion=fileVersion;
	}

	public List<AbstractInlineFunction> getInlineFormulas() {
		return inlineFormulas;
	}
	
	/**
	 * Ancestors' formulas come first. With grandparent [a], parent [b] and this [c], the result is
	 * [a, b, c]. A parser without a parent returns its own live list, not a copy.
	 */
	public List<AbstractInlineFunction> getAllInlineFormulas() {
		if (null == parent) {
			return inlineFormulas;
		}
		List<AbstractInlineFunction> allInlineFormulas = new ArrayList<>(parent.getAllInlineFormulas());
		allInlineFormulas.addAll(inlineFormulas);
		return allInlineFormulas;
	}

	/**
	 * Each formula is pointed back at this parser, so formulas moved from another parser now
	 * resolve against this one.
	 */
	public void setInlineFormulas(List<AbstractInlineFunction> inlineFormulas) {
		this.inlineFormulas = inlineFormulas;
		for (AbstractInlineFunction formula : inlineFormulas) {
			formula.setParser(this);
		}
	}

	public void addInlineFormula(AbstractInlineFunction formula) {
		this.inlineFormulas.add(formula);
		formula.setParser(this);
	}
	
	/**
	 * This level is searched first, so a local formula shadows a parent's formula with the same
	 * name; null only when no ancestor has it.
	 */
	public AbstractInlineFunction getInlineFormulaByName(String name) {
		for (AbstractInlineFunction formula : inlineFormulas) {
			if (formula.getName().equals(name)) return formula;
		}
		//try parent
		if (parent != null) return parent.getInlineFormulaByName(name); //recurse through parents parents
		return null;
	}

	/**
	 * Copies the parameter set and each inline formula, and appends the formula copies to any this
	 * parser already has. Children, listeners, user units, description, manufacturer, display name
	 * and part number are not taken over.
	 */
	public void copyFrom(Parser fromParser) {
		setParameterSet(fromParser.getParameterSet().copy());
		for (AbstractInlineFunction formula : fromParser.getInlineFormulas()) {
			addInlineFormula(formula.copy());
		}
		this.topLevel = fromParser.topLevel;
		this.fileVersion = fromParser.fileVersion;
		this.id = fromParser.id;
		this.revisionManager = fromParser.revisionManager;
		this.verified = fromParser.verified;
		this.name = fromParser.name;
	}
	
	public Parser copy() {
		Parser parser = new Parser();
		parser.copyFrom(this);
		return parser;
	}

	/**
	 * Recurses so every descendant is copied too, and each copy is attached through addChild,
	 * which also sets its parent.
	 */
	public Parser deepCopy() {
		Parser deepCopy = copy();
		for (Parser child : children) {
			deepCopy.addChild(child.deepCopy());
		}
		return deepCopy;
	}
	
	/**
	 * Compares id, name, verified flag, revision number and parameter sets. The formula check runs
	 * in one direction only: every formula here needs an equivalent in the other parser, but extra
	 * formulas there do not matter.
	 */
	public boolean equivalent(Object obj) {
		if (obj == null) return false;
		if (obj instanceof Parser) {
			Parser parser = (Parser) obj;
			if (parser.id == null ? this.id != null : !parser.id.equals(this.id)) return false;
			if (parser.name == null ? this.name != null : !parser.name.equals(this.name)) return false;
			if (parser.verified != this.verified) return false;
			if (parser.revisionManager.getRevision() != this.revisionManager.getRevision()) return false;
			if (!parser.getParameterSet().equivalent(this.getParameterSet())) return false;
			for (AbstractInlineFunction f : getInlineFormulas()) {
				if (!parser.containsFormula(f)) return false;
			}
		}
		return true;
	}
	
	/**
	 * Uses equivalent rather than equals, so a copy of a formula counts as contained.
	 */
	public boolean containsFormula(AbstractInlineFunction inlineFormula) {
		boolean foundFormula = false;
		for (AbstractInlineFunction f : inlineFormulas) {
			if (inlineFormula.equivalent(f)) {
				foundFormula = true;
				break;
			}
		}
		return foundFormula;
	}
	
	public Parser getParent() {
		return parent;
	}
	
	/**
	 * Walks up the parents for as long as the parent has a non-empty parameter set.
	 * @return the topmost parser reached this way, or this parser.
	 */
	public Parser getRootParser() {
		Parser root = this;
		// The walk stops at the first parent whose head set is empty. For A (non-empty) above B
		// (empty) above C, calling this on C returns C, because B stops the climb before A is
		// reached.
		while (root.getParent() != null && !root.getParent().getParameterSet().isEmpty()) {
			root = root.getParent();
		}
		return root;
	}

	/**
	 * Returns false and keeps the old parent when the new one is this parser or one of its
	 * descendants. It does not remove this parser from a previous parent's children list; addChild
	 * and removeChild handle that list.
	 */
	public boolean setParent(Parser parent) {
		boolean success = false;
                
		// if setting to null, that is always success, just set it and go.
		if (parent == null) {
			this.parent = null;
			success = true;
		} 
		// we're trying to set the parent as _self_.  No good, prevent a recursive call.
		else if (this == parent) {
			 Logger.getInstance().addEntry("error", "recursive parsers! tried to add self as parent");
		}
		// just because passed parser isn't self doesn't mean we can't be in a recursive loop. check children's children too.
		else if (parent.hasParserInParentHeirarchy(this)) {
			 // Reached when this parser is already an ancestor of the proposed parent. For
			 // example, if C's parent is B and B's parent is A, then A.setParent(C) ends up here.
			 Logger.getInstance().addEntry("error", "recursive parsers! tried to add a child as a parent");
		} 
		// valid, set and report success.
		else {
			this.parent = parent;
			success = true;
		}
		
		return success;
	}
	


	/**
	 * Lookup order is built-ins, this parser's user units, then each ancestor. A missing label is
	 * logged at every level that fails, so it appears once per level in the tree.
	 */
	public Unit getUnit(String label) {
		Unit unit = null;
		if (Units.containsKey(label)) {
			unit = Units.get(label);
		} else if (userUnits.containsKey(label)) {
			unit = userUnits.get(label);
		} else if (parent != null) {
			unit = parent.getUnit(label);
		}
        if (unit==null) {
            Logger.getInstance().addEntry("minor", "could not find unit "+label);
        }
        return unit;
	}
	
	/**
	 * Same lookup order as getUnit(String), after the label is normalised with
	 * Unit.getProperLabel. The dependency parameter is looked up in this parser's set, and it is
	 * attached only when the unit was found at this level; an ancestor that finds the unit does
	 * its own lookup in its own set.
	 */
	public Unit getUnit(Parameter parameter) {
		Unit unit = null;
		Parameter parameterRequired = null;
		// unitDepends names another parameter whose value the unit needs; null or empty means no
		// dependency.
		if (parameter.getUnitDepends() != null && !parameter.getUnitDepends().isEmpty()) {
			parameterRequired = getParameterSet().getParamByName(parameter.getUnitDepends());
		}
		boolean foundInThisLevel = false;
        String label = Unit.getProperLabel(parameter.getUnitLabel());
		if (Units.containsKey(label)) {
			unit = Units.get(label);
			foundInThisLevel = true;
		} 
		else if (userUnits.containsKey(label)) {
			unit = userUnits.get(label);
			foundInThisLevel = true;
		}
		else if (parent != null) {
			unit = parent.getUnit(parameter);
		}
        if (unit==null) {
            Logger.getInstance().addEntry("minor", "could not find unit "+parameter.getUnitLabel()+" ("+label+") for parameter "+parameter);
		} else if (foundInThisLevel && parameterRequired != null) {
			// Built-in units live in the shared static map, so setting a dependant parameter here
			// changes the instance that every parser sees under that label.
			try {
				unit.setDependantParameter(parameterRequired);
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("minor", "failed to set unit dependant parameter for unit "+parameter.getUnitLabel()+" ("+label+")");
				Logger.getInstance().addEntry("minor", ex.getClass().getSimpleName() + ": " + ex.getMessage());
				exportParserReport(2);
			} catch (InvalidOperatorException ex) {
				Logger.getInstance().addEntry("minor", "failed to set unit dependant parameter for unit "+parameter.getUnitLabel()+" ("+label+")");
				Logger.getInstance().addEntry("minor", ex.getClass().getSimpleName() + ": " + ex.getMessage());
				exportParserReport(2);
			}
		}
        return unit;
	}
	
	/**
	 * Writes into the shared static map, so the unit becomes visible to all parsers and replaces
	 * any built-in unit under the same label.
	 */
	public void addUnit(Unit newUnit){
		Units.put(newUnit.getLabel(), newUnit);
	}


	/**
	 * A null argument or a rejected setParent leaves children unchanged. Adding an existing child
	 * again only resets its parent link and does not duplicate it.
	 */
	public void addChild(Parser p) {
		if (p != null) {
			if (p.setParent(this)) {
				if (children.contains(p) == false) {
					children.add(p);
				}
			}
		}
	}


	/**
	 * Depth-first search: each child is checked, then its whole subtree, before the next sibling.
	 * This parser's own id is not checked, and null is returned when nothing matches.
	 */
	public Parser getChildByID(String id) {
		
		Parser childWithID = null;

		for (Parser child : children) {
			if (child.getID() != null && child.getID().equals(id)) {
				childWithID = child;
				break;
			}
			childWithID = child.getChildByID(id);
			if (childWithID != null) {
				break;
			}
		}
		return childWithID;
	}
	
	public void clearChildren(){
		children.clear();
	}

	/**
	 * True when the argument is any ancestor of this parser; this parser itself does not count.
	 */
	public boolean hasParserInParentHeirarchy(Parser possibleParentParser) {

		// no parent, nothing to check
		if (parent == null) {
			return false;
		}

		// it is my immediate parent. yes 
		if (parent == possibleParentParser) {
			return true;
		}

		// loop further up heirarchy
		return parent.hasParserInParentHeirarchy(possibleParentParser);

	}

	/**
	 * Clears p's parent link even when p was not in this list.
	 */
	public void removeChild(Parser p) {
		if (p != null) {
			children.remove(p);
			p.setParent(null);
		}
	}
	// </editor-fold>

	@Override
	public void setEntireThingVerified(boolean verified) {
		// Sets the flag on this parser and on every descendant.
		this.verified=verified;
		for (Parser parser: children) {
			parser.setEntireThingVerified(verified);
		}
	}

	public void addListener(ParserChangedListener pcl) {
		listeners.add(pcl);
	}
	
	public void removeListener(ParserChangedListener pcl) {
		listeners.remove(pcl);
	}
	
	public boolean isListener(ParserChangedListener pcl){
		return listeners.contains(pcl);
	}

	/**
	 * setParameterSet runs first so the set points at this parser. Manufacturer, display name and
	 * part number stay null until set or imported.
	 */
	public Parser(ParameterSet parameters) {
		setParameterSet(parameters);
		children = new ArrayList<>();

		listeners = new ArrayList<>();
		inlineFormulas = new ArrayList<>();
		id = "no id";

		// advanced
		description = "";
		name = "no name";

		// status
		verified = false;

		manufacturerPartUrl = "";

		revisionManager = new RevisionManager();
	}

	public Parser() {
		this(new ParameterSet());
	}
	
	/**
	 * Target choice shared by all importers: with no old parser a standalone one is made, an empty
	 * old parser is filled in place, and a non-empty one gets a new child so its content is not
	 * overwritten.
	 */
	public static Parser importV1(Element doc, Parser oldParser){
		Parser parser;
		if (oldParser==null) {
			parser = new Parser();
		} else if (oldParser.isEmpty()){
			parser = oldParser;
		} else {
			parser = new Parser();
			oldParser.addChild(parser);
		}
		ParameterSet params = parser.getParameterSet();
		NodeList nodes = doc.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Element names are matched case-insensitively, and parameters that Parameter.importV1
			// rejects with null are skipped.
			if (n.getNodeName().equalsIgnoreCase("parameter")) {
				Parameter p = Parameter.importV1((Element)n);
				if (p != null) { params.add(p); }
			}
		}
		// The filled set is wrapped in a fresh Parser, and its constructor points the set at that
		// new parser.
		parser = new Parser(params);
		// When the imported content matches the old parser, the old parser is returned instead.
		if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) return oldParser;
		parser.afterImport();
		return parser;
	}
	
	/**
	 * Same flow as importV1, but constraints are read too and are stored in the same parameter set
	 * as the parameters.
	 */
	public static Parser importV2(Element doc, Parser oldParser){
		Parser parser;
		if (oldParser==null) {
			parser = new Parser();
		} else if (oldParser.isEmpty()){
			parser = oldParser;
		} else {
			parser = new Parser();
			oldParser.addChild(parser);
		}
		ParameterSet params = parser.getParameterSet();
		NodeList nodes = doc.getChildNodes();
		
		for(int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("parameter")) {
				Parameter p = Parameter.importV2((Element)n);
				if (p != null) { params.add(p); }
			} else if (n.getNodeName().equalsIgnoreCase("Unit")) {
				// Unit elements are not imported at this format level; each one only produces an
				// error log entry.
				Logger.getInstance().addEntry("error", "Jordan Messed up. He thought there were no units in files back then.");
			} else if (n.getNodeName().equalsIgnoreCase("constraint")) {
				Constraint c = Constraint.importV2((Element) n);
				if (c != null) {
					params.add(c);
				}
			}
		}
		// Re-establishes the head-of-chain links after the set was filled.
		parser.setParameterSet(params);
		if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) return oldParser;
		parser.afterImport();
		return parser;
	}
	
	/**
	 * Adds a nested SubParameters element, which becomes the next level of the parameter chain. If
	 * several such elements are present, only the last one is used.
	 */
	public static Parser importV3(Element doc, Parser oldParser){
		Parser parser;
		if (oldParser==null) {
			parser = new Parser();
		} else if (oldParser.isEmpty()){
			parser = oldParser;
		} else {
			parser = new Parser();
			oldParser.addChild(parser);
		}
		ParameterSet params = parser.getParameterSet();
		NodeList nodes = doc.getChildNodes();
		Element SubEl = null;
		for(int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("parameter")) {
				Parameter p = Parameter.importV3((Element)n);
				if (p != null) { params.add(p); }
			} else if (n.getNodeName().equalsIgnoreCase("Unit")) {
				Logger.getInstance().addEntry("error", "Jordan Messed up. He thought there were no units in files back then.");
			} else if (n.getNodeName().equalsIgnoreCase("constraint")) {
				Constraint c = Constraint.importV3((Element) n);
				if (c != null) {
					params.add(c);
				}
			} else if (n.getNodeName().equalsIgnoreCase("SubParameters")) {
				SubEl = (Element) n;
			}
		}
		parser.setParameterSet(params);
		if (SubEl != null){
			// The recursive call gets this parser as its old parser. When this level already holds
			// parameters, a child parser is created for the sub-level, and that child's set is
			// linked below as subSet.
			Parser subParser = Parser.importV3(SubEl, parser);
			params.subSet = subParser.getParameterSet();
			params.subSet.superSet = params;
			params.subSet.setParser(parser); //subsets keep a reference to the owning parser too
		}
		// The new child duplicates the old parser, so it is detached again before the old parser
		// is returned.
		if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) {
			oldParser.removeChild(parser); //disassemble this new useless copy
			return oldParser;
		}
		parser.afterImport();
		return parser;
	}
	
	/**
	 * Same structure as importV3, using the V4 readers for parameters and constraints, with nested
	 * levels read through importV4.
	 */
	public static Parser importV4(Element doc, Parser oldParser){
		Parser parser;
		if (oldParser==null) {
			parser = new Parser();
		} else if (oldParser.isEmpty()){
			parser = oldParser;
		} else {
			parser = new Parser();
			oldParser.addChild(parser);
		}
		ParameterSet params = parser.getParameterSet();
		NodeList nodes = doc.getChildNodes();
		Element SubEl = null;
		for(int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("parameter")) {
				Parameter p = Parameter.importV4((Element)n);
				if (p != null) { params.add(p); }
			} else if (n.getNodeName().equalsIgnoreCase("Unit")) {
				Logger.getInstance().addEntry("error", "Jordan Messed up. He thought there were no units in files back then.");
			} else if (n.getNodeName().equalsIgnoreCase("constraint")) {
				Constraint c = Constraint.importV4((Element) n);
				if (c != null) {
					params.add(c);
				}
			} else if (n.getNodeName().equalsIgnoreCase("SubParameters")) {
				SubEl = (Element) n;
			}
		}
		parser.setParameterSet(params);
		if (SubEl != null){
			Parser subParser = importV4(SubEl, parser);
			params.subSet = subParser.getParameterSet();
			params.subSet.superSet = params;
			params.subSet.setParser(parser); //subsets keep a reference to the owning parser too
		}
		// Unlike the V3 and V5 paths, the child created above stays in oldParser's children when
		// the old parser is returned.
		if (oldParser != null && parser != oldParser && parser.equivalent(oldParser)) return oldParser;
		parser.afterImport();
		return parser;
	}
	
	/**
	 * Parameters and constraints at this level use the V5 readers.
	 */
	public static Parser importV5(Element doc, Parser oldParser){
		Parser parser;
		if (oldParser==null) {
			parser = new Parser();
		} else if (oldParser.isEmpty()){
			parser = oldParser;
		} else {
			parser = new Parser();
			oldParser.addChild(parser);
		}
		ParameterSet params = parser.getParameterSet();
		NodeList nodes = doc.getChildNodes();
		Element SubEl = null;
		for(int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("parameter")) {
				Parameter p = Parameter.importV5((Element)n);
				if (p != null) { params.add(p); }
			} else if (n.getNodeName().equalsIgnoreCase("Unit")) {
				Logger.getInstance().addEntry("error", "Jordan Messed up. He thought there were no units in files back then.");
			} else if (n.getNodeName().equalsIgnoreCase("constraint")) {
				Constraint c = Constraint.importV5((Element) n);
				if (c != null) {
					params.add(c);
				}
			} else if (n.getNodeName().equalsIgnoreCase("SubParameters")) {
				SubEl = (Element) n;
			}
		}
		parser.setParameterSet(params);
		if (SubEl != null){
			// The nested SubParameters level is read with importV4, so its elements go through the
			// V4 parameter and constraint readers.
			Parser subParser = importV4(SubEl, parser);
			params.subSet = subParser.getParameterSet();
			params.subSet.superSet = params;
			params.subSet.setParser(parser); //subsets keep a reference to the owning parser too
		}
		// The equivalent new child is removed from oldParser before oldParser is returned.
		if (oldParser != null && oldParser != parser && parser.equivalent(oldParser)) {
			oldParser.removeChild(parser); //disassemble this new useless copy
			return oldParser;
		}
		parser.afterImport();
		return parser;
	}
	
	public static Parser importYAML(Map<String, Object> attributeMap, Parser parentParser) {
		// A parser stored with the id of the parent parser, or of one above it, is that parser
		// written again; the existing one is used. A top-level parser stands on its own.
		for (Parser p = parentParser; p != null && !Boolean.TRUE.equals(attributeMap.get("topLevel")); p = p.getParent()) {
			// The loop starts with parentParser itself and is skipped entirely when topLevel is
			// true, because the loop condition tests that flag on every step.
			if (p.getID().equals(attributeMap.get("id"))) return p;
		}
		//figures out what parser we should work with.
		Parser parser;
		// Same target choice as the XML importers: standalone, fill an empty parent in place, or
		// add a new child.
		if (parentParser==null) {
			parser = new Parser();
		} else if (parentParser.isEmpty()) {
			parser = parentParser;
		} else {
			parser = new Parser();
			parentParser.addChild(parser);
		}
		parser.getParameterSet();
		
		// do inclusion first, otherwise we will overwrite things like name/description etc.
		if (attributeMap.containsKey("Includes")) {
			if (!((List)attributeMap.get("Includes")).isEmpty()) {
				importIncludedParsers(attributeMap, parser);
			}
		}
			
		// Runs after the includes, so attributes from this map overwrite whatever an included
		// parser supplied.
		importAttributesYAML(attributeMap, parser);

		// When nothing is loaded yet, the imported set becomes the head. Otherwise it goes after
		// the last subset, so included parameters come first. For example, after one include, this
		// file's parameters become the subSet of the included chain's last set.
		if (parser.getParameterSet().subSet == null && parser.getParameterSet().isEmpty()) {
			parser.setParameterSet(ParameterSet.importYAML(attributeMap, null, parser));
		} else {
			parser.getLastParameterSubSet().setSubSet(ParameterSet.importYAML(attributeMap, parser.getLastParameterSubSet(), parser));
		}
		
		if (attributeMap.containsKey("Units")) {
			if (attributeMap.get("Units") != null) {
				// Each map entry becomes a user unit keyed by its label; a null "Units" value is
				// skipped.
				List<Map<String, Object>> unitsList = (List<Map<String, Object>>) attributeMap.get("Units");
				for (Map<String, Object> unitMap : unitsList) {
					Unit unit = Unit.importYAML(unitMap);
					parser.addUserUnit(unit);
				}
			}
		}

		if (attributeMap.containsKey("version")) {
			// A Double is taken directly; any other value is parsed from its text, so an Integer 3
			// becomes 3.0. A parse failure is logged and leaves fileVersion unchanged.
			if (attributeMap.get("version") instanceof Double) {
				parser.fileVersion = (double)attributeMap.get("version");
			} else {
				try {
					parser.fileVersion = Double.parseDouble(attributeMap.get("version").toString());
				} catch (NumberFormatException ex) {
					Logger.getInstance().addEntry("minor", "could not parse version from " + attributeMap.get("version") + " for parser " + parser.name);
					Logger.getInstance().addEntry("minor", ex.getMessage());
				}
			}
		}
		
 		// The new child duplicates the parent, so it is detached and the parent is returned.
 		if (parentParser != null && parentParser != parser && parser.equivalent(parentParser)) {
			parentParser.removeChild(parser); //disassemble this new useless copy
			return parentParser;
		}
		
		parser.afterImport();
		return parser;
	}
	
	/**
	 * Copies header fields from the map; keys that are absent keep the constructor defaults,
	 * except the ones noted below.
	 */
	private static void importAttributesYAML(Map<String, Object> attributeMap, Parser parser) {
		if (attributeMap.containsKey("id")) parser.id = attributeMap.get("id").toString();
		if (attributeMap.containsKey("name")) parser.name = attributeMap.get("name").toString();
			
		// When no displayName is given, it copies name after name has been read, so the default is
		// either the imported name or "no name".
		if (attributeMap.containsKey("displayName")) parser.displayName = attributeMap.get("displayName").toString();
		else parser.displayName = parser.name;

		if (attributeMap.containsKey("description")) parser.description = attributeMap.get("description").toString();
			
		if (attributeMap.containsKey("manufacturer")) {
			parser.manufacturer = attributeMap.get("manufacturer").toString();
		} else {
			parser.manufacturer = "";
		}
					
		if (attributeMap.containsKey("manufacturerPartUrl")) {
			parser.manufacturerPartUrl = attributeMap.get("manufacturerPartUrl").toString();
		} else {
			parser.manufacturerPartUrl = "";
		}

		if (attributeMap.containsKey("partnumber")) {
			// id must be read before this point, because a missing partnumber falls back to a part
			// number built from the id.
			parser.partnumber = new FixedPartnumber(attributeMap.get("partnumber").toString());
		} else {
			parser.partnumber = new FixedPartnumber(parser.id);
		}
	

		// The revision manager reads its own keys from the same map.
		parser.getRevisionManager().importHelperYAML(attributeMap, parser);

		// Values under these keys must be booleans; the casts throw ClassCastException for any
		// other type.
		if (attributeMap.containsKey("verified")) parser.verified = (boolean)attributeMap.get("verified");
		if (attributeMap.containsKey("topLevel")) parser.topLevel = (boolean)attributeMap.get("topLevel");
	}

	/**
	 * Pulls in each parser listed under "Includes" by id, taking its inline formulas and its
	 * parameter chain.
	 */
	@SuppressWarnings("unchecked")
	static void importIncludedParsers(Map<String, Object> attributeMap, Parser parser) {
		List<String> includedParsers = (List<String>)attributeMap.get("Includes");
		for (String s : includedParsers) {
			FileTreeNode ftn = PartsManager.Instance().getItemByID(s);
			// Ids the parts manager does not know, and nodes that are not FileTreeItems, are
			// skipped without a log entry.
			if (null == ftn) continue;
			if (ftn instanceof FileTreeItem)
			{
				FileTreeItem fti = (FileTreeItem)ftn;
				// Works on the copy the item returns, so changes made below only affect that copy.
				IsExportable exportable = fti.getItemCopy(null);
				if (exportable instanceof Parser) {
					Parser includedParser = (Parser)exportable;

					for (AbstractInlineFunction inlineFunction : includedParser.getInlineFormulas()) {
						// For formulas whose name contains "MetalType", round brackets in the
						// formula text become square ones, for example "a(b)" becomes "a[b]".
						if (inlineFunction.getName().contains("MetalType"))
						{
							String formula = inlineFunction.getFormula();
							formula = formula.replace("(", "[");
							formula = formula.replace(")", "]");
							inlineFunction.setFormula(formula);
						}
						// addInlineFormula points each formula back at this parser.
						parser.addInlineFormula(inlineFunction);
					}
					
					ParameterSet includedParameterSet = includedParser.getParameterSet();
					// Leading empty sets in the included chain are skipped; a chain that is
					// entirely empty adds nothing.
					while (includedParameterSet != null && includedParameterSet.isEmpty())
						includedParameterSet = includedParameterSet.subSet;
					if (includedParameterSet != null) {
						// If the last set in this chain is empty, the included chain replaces the
						// head. Otherwise it is appended after the last set, so each later include
						// goes below the earlier ones.
						if (parser.getLastParameterSubSet().isEmpty())
							parser.setParameterSet(includedParameterSet);
						else
							parser.getLastParameterSubSet().setSubSet(includedParameterSet);
						
					}
				} else {
					Logger.getInstance().addEntry("minor", "got a non parser when searching for id " + s);
				}
			}
		}
	}
	
	/**
	 * Every importer calls this last, except on the paths that return an existing equivalent
	 * parser.
	 */
	void afterImport(){
		fixParameterProblems(this.parameterSet);
	}
	
	/**
	 * Calls afterImport on every parameter in every set of the chain, head first.
	 */
	private void fixParameterProblems(ParameterSet parameters){
		for (ParameterSet pSet = parameters; pSet != null; pSet = pSet.getSubSet()) {
			for (Parameter parameter : pSet.getParameters()) {
				parameter.afterImport();
			}
		}
	}
	
	/**
	 * Labels are indented by 2×level spaces and entries by two more; level 2 gives 4 and 6.
	 * Children are reported at level+2.
	 */
	public String exportParserReport(int level) {
		StringBuilder reportStr = new StringBuilder();
		StringBuilder paddingSB = new StringBuilder();
		for (int i = 0; i<level; i++) {
			paddingSB.append("  ");
		}
		String paddingLabels = paddingSB.toString();
		paddingSB.append("  ");
		String padding = paddingSB.toString();

		// Stops at the first empty set, so sets below an empty one are not reported.
		for (ParameterSet parameterSet = this.parameterSet; parameterSet != null && !parameterSet.isEmpty(); parameterSet = parameterSet.subSet) {
			reportStr.append(paddingLabels);
			reportStr.append("Parameters:");
			reportStr.append(Constants.eol);
			for (Parameter p : parameterSet.getParameters()) {
				reportStr.append(padding);
				reportStr.append(p.toString());
				reportStr.append(Constants.eol);
			}
		}
		if (!inlineFormulas.isEmpty()) {
			reportStr.append(paddingLabels);
			reportStr.append("InlineFormulas:");
			reportStr.append(Constants.eol);
			for (AbstractInlineFunction formula : inlineFormulas) {
				reportStr.append(padding);
				reportStr.append(formula.toString());
				reportStr.append(Constants.eol);
			}
		}
		if (children!=null) {
			if (!children.isEmpty()){
				reportStr.append(paddingLabels);
				reportStr.append("Children: ");
				reportStr.append(Constants.eol);
				for (Parser p : children){
					reportStr.append(padding);
					reportStr.append("Parser:");
					reportStr.append(Constants.eol);
					reportStr.append(p.exportParserReport(level+2));
				}
			}
		}
		return reportStr.toString();
	}

	/**
	 * Prefix match in Ops order; the first op whose label starts the text wins, and null means the
	 * text does not start with any label.
	 */
	private static AbstractOperation getOp(String valStr, List<AbstractOperation> ops){
		for (AbstractOperation op : ops) {
			if (valStr.startsWith(op.getLabel())) {
				return op;
			}
		}
		return null;		
	}
	
	/**
	 * Returns the smallest index at which any operator label appears outside quoted text, or null
	 * if none does. For function-style ops the match must be followed by "(" and must not be
	 * preceded by a letter or digit, so a label inside a longer name is ignored.
	 */
	private static Integer getOpIndex(String valStr, List<AbstractOperation> ops){
		Integer index = null;
		List<int[]> strings = StringHelpers.getQuoteIndices(valStr);
		for (AbstractOperation op : ops){
			int i = valStr.indexOf(op.getLabel());
			if (i > -1) {
				for (int[] quoteSet : strings){
					// If the first hit lies inside a quoted range, the search restarts after that
					// range; the ranges are checked in list order.
					if (i >= quoteSet[0] && i <= quoteSet[1]) {//make sure minus is not in B"Holes-Free" or else we get a minus instead.
						i = valStr.indexOf(op.getLabel(),quoteSet[1]+1);
					}
				}
				if (i>-1 && (index == null || i < index)) {//positive and less than the current index
					// Only the label's first occurrence is tested. If that occurrence fails the
					// bracket check, later occurrences of the same label are not considered.
					if (op.isFunction()) {//"Variables" might begin with things which look like functions, but don't have opening brackets immediately following them.
						if (valStr.substring(i+op.getLabel().length()).trim().startsWith("(")
								&& (i == 0 || !Character.isLetterOrDigit(valStr.charAt(i-1)))) index = i;
					} else {
						index = i;
					}
				}
			} 
		}
		return index;	
	}

	/**
	 * Shunting-yard conversion. The result mixes trimmed operand strings with AbstractOperation
	 * objects in evaluation order, and an operator is popped to the output while the stack top
	 * isHigherThan it. A null formula throws; an empty one yields an empty list.
	 */
	public static ArrayList<Object> infix2postfix(String infix) throws BadFormulaException {
		ArrayList<Object> postfix = new ArrayList<>();
		Stack<AbstractOperation> opStack = new Stack<>();
		String valStr;
		if (infix == null) {
			throw new BadFormulaException("Null Formula");
		}
		AbstractOperation oper;
		Integer opLength;
		Integer iNext;
		Boolean lastThingWasANumber = false; //whether the last token was an operand; starts as false so a leading sign is unary

		// Each pass trims the text and consumes either one operator label or one operand from the
		// front.
		while (!infix.isEmpty()) {
			infix = infix.trim();
			oper = getOp(infix, Ops);
			// if is an operation
			if (oper != null) {
				opLength = oper.getLabel().length();
				// Pops operators to the output until the matching open parenthesis, which is
				// discarded. With no open parenthesis on the stack, the whole stack is emptied.
				if (oper instanceof CloseParenOp) {
					if (!opStack.isEmpty()) {
						AbstractOperation onOps = opStack.pop();
						//keep putting ops from the stack into the queue until we get to an openParenOp
						while (onOps != null && !(onOps instanceof OpenParenOp)) {
							postfix.add(onOps);
							if (opStack.isEmpty()) onOps = null;
							else onOps = opStack.pop();
						}
					}
					// A closed group counts as an operand, so a following minus is read as binary.
					lastThingWasANumber = true;
					infix = infix.substring(opLength);
					continue;
				}

				if (oper instanceof OpenParenOp) {
					opStack.add(oper);
					lastThingWasANumber = false;
					infix = infix.substring(opLength);
					continue;
				}

				//is the op a plusOp or minusOp?  If so, are they unary or binary minus/plus?
				// if preceded by a left paren or a comma then we can only be unary (or error) (let unaries be at the end of the chain of precedence, not the beginning)
				if (lastThingWasANumber == false && PlusOp.class.isInstance(oper)) {
					// A sign at the start, after "(" or after another operator is unary: plus
					// becomes positive, and minus becomes negate.
					oper = getOp("positive", Ops);
				} else if (lastThingWasANumber == false && oper instanceof MinusOp) {
					oper = getOp("negate", Ops);
				} // a minus after an operand becomes a plus followed by a negation
				else if (lastThingWasANumber == true && oper instanceof MinusOp) {
					// A binary minus is rewritten as plus followed by negate. If plus does not
					// outrank negate, "3-2" becomes 3 2 negate +.
					AbstractOperation binaryOp = getOp("+", Ops);
					while (!opStack.isEmpty() && opStack.peek().isHigherThan(binaryOp)) {
						postfix.add(opStack.pop());
					}
					opStack.add(binaryOp);
					oper = getOp("negate", Ops);
				}

				// Pops every stacked operator that outranks this one. A comma does the same before
				// being dropped, which flushes an argument such as a+b inside a function call.
				while (!opStack.isEmpty() && opStack.peek().isHigherThan(oper)) {
					postfix.add(opStack.pop());
				}
				// Each operator decides whether the next token counts as following an operand.
				lastThingWasANumber = oper.shouldSetLastWasNumber();
				// Positive and comma are never stacked, so they do not appear in the output.
				if (!(oper instanceof PositiveOp) && !(oper instanceof CommaOp)) {//don't add positives or comma ops, they are useless
					opStack.add(oper);
				}
				infix = infix.substring(opLength);
				continue;
			}

			//not an operator, so this is an operand
			lastThingWasANumber = true;
			//chopping off the end of the next number
			iNext = getOpIndex(infix, Ops);
			// The operand is the text up to the next operator outside quotes, trimmed.
			if (iNext!=null && iNext >= 0) {
				// Text ending in "E" is taken as an exponent, and the sign after it stays part of
				// the number. For "1E-6+2" the sign is at index 2, the operator in "6+2" is at
				// offset 1, so the cut moves to index 4 and the operand is "1E-6".
				if (infix.substring(0,iNext).trim().endsWith("E")) {
					//...looks like we got the "E" from something like 1E-6
					String sub = infix.substring(iNext+1);//the part of the string beyond the E
					Integer subOpIndex = getOpIndex(sub, Ops);
					// When no operator follows the exponent, all remaining text is the last
					// operand and the loop ends.
					if (sub == null || subOpIndex == null) {//we might still be looking at 3E and not 3E-5
						postfix.add(infix);
						break;
					} else {//3E-5 is good, need to find the next operand
						iNext = iNext+1+subOpIndex;//move to the next operator which is after the E
					}
					sub = infix.substring(iNext);
					if (sub.startsWith(Ops.get(1).getLabel())) {//number after 3E-5 is a minus sign, skip that too
						iNext = iNext+1+getOpIndex(sub, Ops);
					}
				}
				valStr = infix.substring(0, iNext).trim();
				postfix.add(valStr);
				infix = infix.substring(iNext);
			} else {
				// No operator left, so the rest of the text is the final operand.
				postfix.add(infix);
				infix = "";
			}
		} // end of while

		// empty out operators into queue
		while (!opStack.isEmpty()) {
			postfix.add(opStack.pop());
		}
		return postfix;
	}

	/**
	 * Needs three operands. The first one popped (the last one pushed) is passed as op1, so the
	 * arguments arrive in reverse of their postfix order.
	 */
	public static void processTrinaryOp(Stack<String> operandS, Object o, String formula) throws BadFormulaException {
		if (operandS.size() < 3) {
			StringBuilder message = new StringBuilder("Invalid Operator, trinary op ");
			message.append(o.toString());
			message.append(" only had ");
			message.append(operandS.size());
			message.append(" operators");
			message.append(Constants.eol);
			for (String operand : operandS) {
				message.append("    ");
				message.append(operand);
			}
			throw new BadFormulaException(message.toString());
		}
		AbstractTrinaryOp oper = (AbstractTrinaryOp) o; //should be safe now
		// Popped in this order: op1 is the rightmost operand in the formula and op3 the leftmost.
		String op1 = operandS.pop();
		String op2 = operandS.pop();
		String op3 = operandS.pop();
		try {
			operandS.push(oper.operate(op1, op2, op3)); //store the answer
		} catch (ParseException ne) {
			Logger.getInstance().addEntry("minor", "NumberFormatException");
			Logger.getInstance().addEntry("minor", "formula: " + formula);
			Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
			Logger.getInstance().addEntry("minor", "Op1: " + op1);
			Logger.getInstance().addEntry("minor", "Op2: " + op2);
			Logger.getInstance().addEntry("minor", "Op3: " + op3);
			throw new BadFormulaException("Bad Formula, got number format error");
		}
		// The result is pushed first and then checked; an operation result of exactly "NaN" is
		// turned into a BadFormulaException.
		if (operandS.peek().equals("NaN")) {//oper.operate can return the string NaN (could be division by zero for example)
			throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1.toString() + ", " + op2.toString()+" and "+op3.toString()+" parsing " + formula);
		}
	}

	/**
	 * Like processTrinaryOp, it takes three operands, and it also passes the parameter set so the
	 * operation can look up parameters.
	 */
	public static void processBiVariateOp(Stack<String> operandS, Object o, String formula, ParameterSet parameterSet) throws BadFormulaException {
		if (operandS.size() < 3) {
			StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
			message.append(o.toString());
			message.append(" only had ");
			message.append(operandS.size());
			message.append(" operators");
			message.append(Constants.eol);
			for (String operand : operandS) {
				message.append("    ");
				message.append(operand);
			}
			throw new BadFormulaException(message.toString());
		}
		BiVariateOp oper = (BiVariateOp) o; //should be safe now
		String op1 = operandS.pop();
		String op2 = operandS.pop();
		String op3 = operandS.pop();
		try {
			operandS.push(oper.operate(parameterSet, op1, op2, op3)); //store the answer
		} catch (ParseException ne) {
			Logger.getInstance().addEntry("minor", "NumberFormatException");
			Logger.getInstance().addEntry("minor", "formula: " + formula);
			Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
			Logger.getInstance().addEntry("minor", "Op1: " + op1);
			Logger.getInstance().addEntry("minor", "Op2: " + op2);
			Logger.getInstance().addEntry("minor", "Op3: " + op3);
			throw new BadFormulaException("Bad Formula, got number format error");
		}
		if (operandS.peek().equals("NaN")) {//oper.operate can return the string NaN (could be division by zero for example)
			throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1.toString() + ", " + op2.toString()+" and "+op3.toString()+" parsing " + formula);
		}
	}

	/**
	 * With postfix "6", "3", divide, op1 is "3" and op2 is "6", so operate receives the right
	 * operand first.
	 */
	public static void processBinaryOp(Stack<String> operandS, Object o, String formula) throws BadFormulaException {
		if (operandS.size() < 2) {
			StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
			message.append(o.toString());
			message.append(" only had ");
			message.append(operandS.size());
			message.append(" operators");
			message.append(Constants.eol);
			for (String operand : operandS) {
				message.append("    ");
				message.append(operand);
			}
			throw new BadFormulaException(message.toString());
		}
		AbstractBinaryOp oper = (AbstractBinaryOp) o; //should be safe now
		String op1 = operandS.pop();
		String op2 = operandS.pop();
		try {
			operandS.push(oper.operate(op1, op2)); //store the answer
		} catch (NumberFormatException | ParseException ne) {
			Logger.getInstance().addEntry("minor", "NumberFormatException");
			Logger.getInstance().addEntry("minor", "formula: " + formula);
			Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
			Logger.getInstance().addEntry("minor", "Op1: " + op1);
			Logger.getInstance().addEntry("minor", "Op2: " + op2);
			throw new BadFormulaException("Bad Formula, got number format error");
		}
		if (operandS.peek().equals("NaN")) {//oper.operate can return the string NaN (could be division by zero for example)
			throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1.toString() + " and " + op2.toString() + " parsing " + formula);
		}
	}

	/**
	 * Takes two operands in the same reversed order as processBinaryOp, and passes the parameter
	 * set to the operation.
	 */
	public static void processMonoVariateOp(Stack<String> operandS, Object o, String formula, ParameterSet parameterSet) throws BadFormulaException {
		if (operandS.size() < 2) {
			StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
			message.append(o.toString());
			message.append(" only had ");
			message.append(operandS.size());
			message.append(" operators");
			message.append(Constants.eol);
			for (String operand : operandS) {
				message.append("    ");
				message.append(operand);
			}
			throw new BadFormulaException(message.toString());
		}
		MonoVariateOp oper = (MonoVariateOp) o; //should be safe now
		String op1 = operandS.pop();
		String op2 = operandS.pop();
		try {
			operandS.push(oper.operate(parameterSet, op1, op2)); //store the answer
		} catch (ParseException ne) {
			Logger.getInstance().addEntry("minor", "NumberFormatException");
			Logger.getInstance().addEntry("minor", "formula: " + formula);
			Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
			Logger.getInstance().addEntry("minor", "Op1: " + op1);
			Logger.getInstance().addEntry("minor", "Op2: " + op2);
			throw new BadFormulaException("Bad Formula, got number format error");
		}
		if (operandS.peek().equals("NaN")) {//oper.operate can return the string NaN (could be division by zero for example)
			throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op1 + " and " + op2 + " parsing " + formula);
		}
	}

	/**
	 * Pops a single operand; an empty stack throws before any cast or evaluation.
	 */
	public static void processUnaryOp(Stack<String> operandS, Object o, String formula) throws BadFormulaException {
		if (operandS.size() < 1) {
			StringBuilder message = new StringBuilder("Invalid Operator, unary op ");
			message.append(o.toString());
			message.append(" only had ");
			message.append(operandS.size());
			message.append(" operators");
			throw new BadFormulaException(message.toString());
		}
		AbstractUnaryOp oper = (AbstractUnaryOp) o; //should be safe now
		String op = operandS.pop();
		try {
			operandS.push(oper.operate(op)); //store the answer
		} catch (ParseException ne) {
			Logger.getInstance().addEntry("minor", "NumberFormatException");
			Logger.getInstance().addEntry("minor", "formula: " + formula);
			Logger.getInstance().addEntry("minor", "Operator: " + oper.getLabel());
			Logger.getInstance().addEntry("minor", "Op: " + op);
			throw new BadFormulaException("Bad Formula, got number format error");
		}
		if (operandS.peek().equals("NaN")) {//oper.operate can return the string NaN (could be division by zero for example)
			throw new BadFormulaException("Bad Formula, operation " + o.toString() + " on " + op + " parsing " + formula);
		}
	}

	/**
	 * The cache is cleared before listeners run so they see recomputed values. Each child then
	 * repeats the whole sequence on its own cache, listeners and children, holding its own lock.
	 */
	public synchronized void checkListeners() {
		parameterSet.clearCache();
		processListeners();
		processChildren();
	}
	
	private synchronized void processListeners() {
		
		if (listeners.isEmpty()) return;
		
		// Listeners are split into copies, so listeners added or removed during the callbacks do
		// not change the current pass.
		List<ParserChangedListener> modifiedListeners = new ArrayList<>();
		List<ParserChangedListener> deferredListeners = new ArrayList<>();
		
		// Null entries are dropped from the registered list itself, not only skipped.
		listeners.removeIf(pcl -> null == pcl);
		
		listeners.forEach(pcl -> {
			if (pcl.deferRecalcToLast()) deferredListeners.add(pcl);
			else modifiedListeners.add(pcl);
		});
		
		// Listeners that do not ask for deferral run first, in registration order, and deferred
		// ones run after them.
		modifiedListeners.forEach(listener -> listener.onParserModified(this));
		deferredListeners.forEach(listener -> listener.onParserModified(this));
	}
	
	private void processChildren() {
		// Null children are removed from the list before each child is visited recursively.
		children.removeIf(p -> null == p);
		Iterator<Parser> itr = children.iterator();
		while(itr.hasNext())
		{
			itr.next().checkListeners();
		}
	}

	/**
	 * Returns the live list; changing it bypasses setParent and the cycle checks.
	 */
	public List<Parser> getChildren() {
		return children;
	}

	/**
	 * Returns the shared static map itself, so changes affect every parser.
	 */
	public static Map<String, Unit> getUnits() {
		return Units;
	}

	public boolean isVerified() {
		return verified;
	}

	static {
		//initialize basic operations
		Ops.add(new PlusOp());
		// Must stay second: infix2postfix reads the minus label through Ops.get(1).
		Ops.add(new MinusOp());
		Ops.add(new TimesOp());
		Ops.add(new DivideOp());
		Ops.add(new PowerOp());
		Ops.add(new MinOp());
		Ops.add(new MaxOp());
		Ops.add(new FloorOp());
		Ops.add(new CeilOp());
		Ops.add(new ModOp());
		// Positive and negate are registered so getOp can find the unary replacements that
		// infix2postfix looks up by name.
		Ops.add(new PositiveOp());
		Ops.add(new NegateOp());
		Ops.add(new SinOp());
		Ops.add(new CosOp());
		Ops.add(new TanOp());
		Ops.add(new AsinOp());
		Ops.add(new AcosOp());
		Ops.add(new AtanOp());
		Ops.add(new Atan2Op());
		Ops.add(new SqrtOp());
		Ops.add(new AbsOp());
		// Parentheses and comma are handled specially in infix2postfix: open is stacked, close
		// unwinds the stack, and comma only flushes.
		Ops.add(new OpenParenOp());
		Ops.add(new CloseParenOp());
		Ops.add(new CommaOp());
		
		//initialize logical operations
		Ops.add(new GreaterThanOp());
		Ops.add(new GreaterThanOrEqualOp());
		Ops.add(new LessThanOp());
		Ops.add(new LessThanOrEqualOp());
		Ops.add(new EqualOp());
		Ops.add(new NotOp());
		Ops.add(new AndOp());
		Ops.add(new OrOp());
		
		//other non math operators
		Ops.add(new MMOp());
		Ops.add(new IfElseOp());
		Ops.add(new ContainsOp());
		Ops.add(new MonoVariateOp());
		Ops.add(new BiVariateOp());
		Ops.add(new MinBendCalcOp());
		Ops.add(new JigThickness());
		Ops.add(new FlangeLengthOp());
		Ops.add(new ScrewPositionOp());
		Ops.add(new GetExclusionOp());
		Ops.add(new FindIdealScrewOp());
		Ops.add(new ScrewLengthOp());
		
		// Lookups use these map keys, which need not match each unit's own label; for example,
		// "inches" is created with a different third argument.
		Units = new HashMap<>();
		Units.put("U", new RackU());
		// The two formulas over "variable" convert in opposite directions: dividing by 2.54 in one
		// and multiplying in the other, so 5.08 maps to 2 and back.
		Units.put("cm", new FormulaicDistanceUnit("variable/2.54", "variable*2.54","cm"));
		// The same formula both ways leaves inch values unchanged.
		Units.put("inches", new FormulaicDistanceUnit("variable", "variable","\""));
		Units.put("°", new DegreesUnit("°"));
		Units.put("MetalColor", new MetalColor());
		Units.put("MetalType", new MetalType());
		Units.put("MetalThickness", new MetalThickness());
		// "Gauge" gets its own MetalThickness instance, separate from the one under
		// "MetalThickness", so per-unit state such as a dependant parameter is not shared between
		// the two keys.
		Units.put("Gauge", new MetalThickness());
		Units.put("ScrewType", new ScrewType());
		Units.put("HandleType", new HandleType());
		Units.put("TappingScrewType", new TappingScrewType());
		Units.put("Unitless", new Unitless());
		Units.put("NutType", new NutType());
	}

}
