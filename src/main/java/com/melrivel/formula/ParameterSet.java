/*
 * Holds the parameters, constraints and warnings for one level of a chain of sets linked through
 * subSet and superSet, and evaluates formula strings against them. Each set shares one Parser with
 * every set below it. getParamByName searches this level and then walks down, while
 * getParamByNameUpwards walks up. Evaluation starts at the deepest subset and lets each level's
 * sorted parameters rewrite the formula as it climbs to the top. It then converts the text to
 * postfix and folds it on an operand stack through Parser's process methods. Sets are read from
 * and written to nested maps whose "Parser" key holds the next subset.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.operation.AbstractBinaryOp;
import com.melrivel.formula.operation.AbstractOperation;
import com.melrivel.formula.operation.AbstractTrinaryOp;
import com.melrivel.formula.operation.AbstractUnaryOp;
import com.melrivel.formula.operation.BiVariateOp;
import com.melrivel.formula.operation.MonoVariateOp;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.parameters.ParameterComparator;
import com.melrivel.formula.units.MetalType;
import com.melrivel.formula.visitors.ParserOutlinerSoutStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.EventQueueProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

public class ParameterSet {

    /**
     * Parameters of this level only; add and remove keep each one's parent pointing here.
     */
    List<Parameter> parameters;
    List<Constraint> constraints;
    List<Warning> warnings;
    /**
     * Shared by reference with every set below this one through setParser; also used to reach the
     * parent parser's set when climbing past the top of this chain.
     */
    Parser parser;
    /**
     * Next deeper level; superSet on that set points back here, so the two links must change
     * together, as setSubSet, setSuperSet and removeFromSuperSet do.
     */
    ParameterSet subSet;
    ParameterSet superSet;
    /**
     * A random UUID by default, but import and copy reuse an existing id, so several levels of one
     * chain can share it; subSetGroupedList relies on that.
     */
    String id;
    String name;
    String partnumber;
    String description;
    String manufacturer;
    String manufacturerPartUrl;

    /**
     * Clears cached values on this level and every level below it, but not on supersets.
     */
    public void clearCache() {
        for (Parameter parameter : parameters) {
            parameter.clearCache();
        }
        if (subSet != null) {
            subSet.clearCache();
        }
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints;
    }

    /**
     * Returns a new list with this level's constraints first, then those of each deeper level in
     * order; changing it does not touch the stored lists.
     */
    public List<Constraint> getAllConstraints() {
        List<Constraint> allConstraints = new ArrayList<Constraint>(constraints);
        if (subSet != null) {
            allConstraints.addAll(subSet.getAllConstraints());
        }
        return allConstraints;
    }

    public List<Warning> getWarnings() {
        return warnings;
    }

    public void setWarnings(List<Warning> warnings) {
        this.warnings = warnings;
    }

    /**
     * Same shape as getAllConstraints: this level's warnings, then each deeper level's.
     */
    public List<Warning> getAllWarnings() {
        List<Warning> allWarnings = new ArrayList<Warning>(warnings);
        if (subSet != null) {
            allWarnings.addAll(subSet.getAllWarnings());
        }
        return allWarnings;
    }

    public String getId() {
        return id;
    }
    
    /**
     * A null parameter is logged at debug level and skipped rather than stored.
     */
    public void add(Parameter parameter) {
        if (parameter != null) {
            parameters.add(parameter);
            parameter.setParent(this);
        } else {
            Logger.getInstance().addEntry("debug", "tried to add a null parameter");
        }
    }

    /**
     * The constraint must be non-null, since its parent is set straight away.
     */
    public void add(Constraint constraint) {
        constraints.add(constraint);
        constraint.setParent(this);
    }

    public void add(Warning warning) {
        warnings.add(warning);
        warning.setParent(this);
    }

    /**
     * Clears the parameter's parent link, the reverse of add.
     */
    public void remove(Parameter parameter) {
        parameters.remove(parameter);
        parameter.setParent(null);
    }

    /**
     * Matches by Parameter.equivalent rather than identity, so an equivalent copy from another set
     * counts as contained; only this level is searched.
     */
    public boolean containsParameter(Parameter parameter) {
        for (Parameter p : parameters) {
            if (p.equivalent(parameter)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsWarning(Warning warning) {
        for (Warning w : warnings) {
            if (w.equivalent(warning)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsConstraint(Constraint constraint) {
        for (Constraint c : constraints) {
            if (c.equivalent(constraint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects template parameters from this level and then from each deeper level, in chain
     * order.
     */
    public List<Parameter> getTemplateParams() {
        List<Parameter> params = new ArrayList<Parameter>();
        for (Parameter p : parameters) {
            if (p.isTemplate()) {
                params.add(p);
            }
        }
        if (subSet != null) {
            params.addAll(subSet.getTemplateParams());
        }
        return params;
    }

    /**
     * Returns the first template parameter whose label matches at this level; only when none is
     * found does the search continue in the subset, so a shallower match hides a deeper one.
     */
    public Parameter getTemplateParamByName(String name) {
        for (Parameter p : parameters) {
            if (p.getLabel().equals(name) && p.isTemplate()) {
                return p;
            }
        }
        if (subSet != null) {
            return subSet.getTemplateParamByName(name);
        }
        return null;
    }

    /**
     * Searches this level and then each deeper level, returning the first label match whether or
     * not it is a template; null when no level has it.
     */
    public Parameter getParamByName(String name) {
        for (Parameter p : parameters) {
            if (p.getLabel().equals(name)) {
                return p;
            }
        }
        if (subSet != null) {
            return subSet.getParamByName(name);
        }
        return null;
    }

    /**
     * Checks this level first, then each superset in turn up to the top of the chain.
     */
    public Parameter getParamByNameUpwards(String name) {
        for (Parameter p : parameters) {
            if (p.getLabel().equals(name)) {
                return p;
            }
        }
        if (superSet != null) {
            return superSet.getParamByNameUpwards(name);
        }
        return null;
    }

    /**
     * True when this level alone holds no parameters, constraints or warnings; deeper levels are
     * ignored.
     */
    public boolean isEmpty() {
        return (parameters.isEmpty() && constraints.isEmpty() && warnings.isEmpty());
    }

    /**
     * Also requires every deeper level to be empty; for example, an empty set whose subset holds
     * one warning is empty but not totally empty.
     */
    public boolean isTotallyEmpty() {
        return (isEmpty() && (subSet == null || subSet.isTotallyEmpty()));
    }

    public Parser getParser() {
        return parser;
    }

    /**
     * Assigns the parser here and recursively to every deeper level, so the whole lower chain
     * shares one instance.
     */
    public void setParser(Parser parser) {
        this.parser = parser;
        if (subSet != null) {
            subSet.setParser(parser);
        }
    }

    public ParameterSet getSubSet() {
        return subSet;
    }

    /**
     * Links both directions, then pushes this set's parser down to the new subset and its
     * descendants, replacing whatever parser they held; the argument must be non-null because its
     * superSet is written.
     */
    public void setSubSet(ParameterSet subSet) {
        this.subSet = subSet;
        subSet.superSet = this;
        setParser(parser);
    }

    /**
     * Follows subSet links to the deepest level and returns this when there is none.
     */
    public ParameterSet getLastSubSet() {
        if (subSet == null) {
            return this;
        } else {
            return subSet.getLastSubSet();
        }
    }

    public ParameterSet getSuperSet() {
        return superSet;
    }

    /**
     * Links both directions and adopts the superset's parser, which setParser also hands down to
     * this set's own subsets.
     */
    public void setSuperSet(ParameterSet superSet) {
        this.superSet = superSet;
        superSet.subSet = this;
        setParser(superSet.getParser());
    }

    /**
     * Follows superSet links to the top of this chain.
     */
    public ParameterSet getFirstSuperSet() {
        if (superSet == null) {
            return this;
        } else {
            return superSet.getFirstSuperSet();
        }
    }

    /**
     * Breaks both links; a superset must exist, and this set's parser is left as it was.
     */
    public void removeFromSuperSet() {
        superSet.subSet = null;
        superSet = null;
    }

    /**
     * Within a chain this is simply the superset. At the top it jumps to the deepest level of the
     * parent parser's set, unless the parser is missing, has no parent or reports itself top
     * level; in those cases null ends the climb.
     */
    public ParameterSet getNextParameterSetUpHeirarchy() {
        ParameterSet nextUp;
        if (superSet == null) {
            if (parser != null && parser.getParent() != null && !parser.isTopLevel()) {
                nextUp = parser.getParent().getParameterSet().getLastSubSet();
            } else {
                nextUp = null;
            }
        } else {
            nextUp = superSet;
        }
        return nextUp;
    }

    /**
     * Returns this set followed by each deeper level in order, so the list always has at least one
     * element.
     */
    public List<ParameterSet> subSetList() {
        List<ParameterSet> subSetList = new ArrayList<ParameterSet>();
        subSetList.add(this);
        while (subSetList.get(subSetList.size() - 1).subSet != null) {
            subSetList.add(subSetList.get(subSetList.size() - 1).subSet);
        }
        return subSetList;
    }

    /**
     * Splits subSetList into runs of adjacent sets with equal ids. For example, ids A, A, B give
     * [[A, A], [B]], and A, B, A give three groups because only neighbours are merged.
     */
    public List<List<ParameterSet>> subSetGroupedList() {
        List<ParameterSet> subSetList = subSetList();
        List<List<ParameterSet>> groupList = new ArrayList<List<ParameterSet>>();
        while (!subSetList.isEmpty()) {
            List<ParameterSet> oneGroup = new ArrayList<ParameterSet>();
            oneGroup.add(subSetList.remove(0));
            while (anotherSetSameId(subSetList, oneGroup)) {
                oneGroup.add(subSetList.remove(0));
            }
            groupList.add(oneGroup);
        }
        return groupList;
    }

    /**
     * True when the next remaining set has the same id as the last set placed in the group; the
     * empty check comes first so get(0) is never called on an empty list.
     */
    private static boolean anotherSetSameId(List<ParameterSet> subSetList, List<ParameterSet> oneGroup) {
        return (!subSetList.isEmpty() && (oneGroup.get(oneGroup.size() - 1).getId().equals(subSetList.get(0).getId())));
    }

    /**
     * Matches when the given text occurs anywhere within this level's id, checking here and then
     * down the chain.
     */
    public boolean containsId(String id) {
        return (this.id.contains(id) || (subSet != null && subSet.containsId(id)));
    }

    public int size() {
        return parameters.size();
    }

    /**
     * Sorts a copy so the stored order, which export follows, is left unchanged; the ordering
     * itself comes from ParameterComparator.
     */
    private List<Parameter> sortParameters() {
        List<Parameter> newParameters = new ArrayList<Parameter>(parameters);
        Collections.sort(newParameters, new ParameterComparator());
        return newParameters;
    }

    /**
     * A fresh set gets a random UUID that also serves as its initial part number and name; parser
     * and links start unset.
     */
    public ParameterSet() {
        parameters = new ArrayList<Parameter>();
        constraints = new ArrayList<Constraint>();
        warnings = new ArrayList<Warning>();
        parser = null;
        subSet = null;
        superSet = null;
        description = "";
        id = UUID.randomUUID().toString();
        partnumber = id;
        name = id;
        manufacturer = "";
        manufacturerPartUrl = "";
    }

    /**
     * Deep-copies this level and, recursively, every deeper level, keeping the same id and sharing
     * the same parser object.
     */
    public ParameterSet copy() {
        ParameterSet newSet = new ParameterSet();
        newSet.description = this.description;
        newSet.id = this.id;
        newSet.manufacturer = this.manufacturer;
        newSet.name = this.name;
        newSet.partnumber = this.partnumber;
        newSet.manufacturerPartUrl = this.manufacturerPartUrl;
        for (Parameter parameter : parameters) {
            // Parameters go through add, so each copy's parent is the new set.
            newSet.add(parameter.copy());
        }
        // Warnings and constraints are appended to the lists directly, so add is not called and
        // their parent is whatever their own copy() assigns.
        for (Warning warning : warnings) {
            newSet.warnings.add(warning.copy());
        }
        for (Constraint constraint : constraints) {
            newSet.constraints.add(constraint.copy());
        }
        newSet.parser = this.parser;

        // The copied subset is linked both ways by hand instead of through setSubSet, so the
        // parser it got from its own copy is kept.
        if (subSet != null) {
            ParameterSet newSub = this.subSet.copy();
            newSub.superSet = newSet;
            newSet.subSet = newSub;
        }
        return newSet;
    }

    /**
     * Builds one level from a map, then recurses on the nested "Parser" map with this set as
     * parentSet, so the chain mirrors the nesting of the input; parser must be non-null when
     * inline formulas are present.
     */
    public static ParameterSet importYAML(Map<String, Object> attributeMap, ParameterSet parentSet, Parser parser) {
        ParameterSet parameterSet = new ParameterSet();
        importAttributesYAML(attributeMap, parameterSet, parentSet);
        // Each list key is optional and may map to null; both cases are skipped.
        if (attributeMap.containsKey("Parameters") && attributeMap.get("Parameters") != null) {
            List<Map<String, Object>> pMap = (List<Map<String, Object>>) attributeMap.get("Parameters");
            for (Map<String, Object> mp : pMap) {
                parameterSet.add(Parameter.importYAML(mp));
            }
        }
        if (attributeMap.containsKey("Constraints") && attributeMap.get("Constraints") != null) {
            List<Map<String, Object>> cMap = (List<Map<String, Object>>) attributeMap.get("Constraints");
            for (Map<String, Object> mp : cMap) {
                parameterSet.add(Constraint.importYAML(mp));
            }
        }
        if (attributeMap.containsKey("Warnings") && attributeMap.get("Warnings") != null) {
            List<Map<String, Object>> wMap = (List<Map<String, Object>>) attributeMap.get("Warnings");
            for (Map<String, Object> mp : wMap) {
                parameterSet.add(Warning.importYAML(mp));
            }
        }

        // Inline formulas are registered on the shared parser, not on the set; an existing formula
        // with the same name is kept, so the first definition read wins.
        if (attributeMap.containsKey("InlineFormulas") && attributeMap.get("InlineFormulas") != null) {
            List<Map<String, Object>> pMap = (List<Map<String, Object>>) attributeMap.get("InlineFormulas");
            for (Map<String, Object> mp : pMap) {
                AbstractInlineFunction function = AbstractInlineFunction.importYAML(mp);
                if (parser.getInlineFormulaByName(function.getName()) == null) {
                    parser.addInlineFormula(function);
                }
            }
        }
        if (attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null) {
            // The nested map becomes the next deeper level, linked both ways by setSubSet.
            parameterSet.setSubSet(importYAML((Map<String, Object>) attributeMap.get("Parser"), parameterSet, parser));
        }
        return parameterSet;
    }

    /**
     * Resolves each attribute from the map first. id, partnumber and manufacturerPartUrl then fall
     * back to the parent set's value; after that, id falls back to a new UUID and the other two
     * fall back to this set's id.
     */
    private static void importAttributesYAML(Map<String, Object> attributeMap, ParameterSet parameterSet, ParameterSet parentSet) {
        if (attributeMap.containsKey("id")) {
            parameterSet.id = attributeMap.get("id").toString();
        } else if (parentSet != null && parentSet.id != null) {
            parameterSet.id = parentSet.id;
        } else {
            parameterSet.id = UUID.randomUUID().toString();
        }
        // When absent, name and description keep the constructor defaults: an empty description,
        // and the constructor's random UUID as name, which differs from the id chosen above.
        if (attributeMap.containsKey("name")) {
            parameterSet.name = attributeMap.get("name").toString();
        }
        if (attributeMap.containsKey("description")) {
            parameterSet.description = attributeMap.get("description").toString();
        }
        // manufacturer is not inherited from the parent and is empty when absent.
        if (attributeMap.containsKey("manufacturer")) {
            parameterSet.manufacturer = attributeMap.get("manufacturer").toString();
        } else {
            parameterSet.manufacturer = "";
        }
        if (attributeMap.containsKey("partnumber")) {
            parameterSet.partnumber = attributeMap.get("partnumber").toString();
        } else if (parentSet != null && parentSet.partnumber != null) {
            parameterSet.partnumber = parentSet.partnumber;
        } else {
            parameterSet.partnumber = parameterSet.id;
        }
        if (attributeMap.containsKey("manufacturerPartUrl")) {
            parameterSet.manufacturerPartUrl = attributeMap.get("manufacturerPartUrl").toString();
        } else if (parentSet != null && parentSet.manufacturerPartUrl != null) {
            parameterSet.manufacturerPartUrl = parentSet.manufacturerPartUrl;
        } else {
            parameterSet.manufacturerPartUrl = parameterSet.id;
        }


    }

    /**
     * Writes the keys importYAML reads. id, partnumber, manufacturer and manufacturerPartUrl are
     * always written; name, description and each list are written only when non-empty.
     */
    public void exportPD(Map<String, Object> parserMap) {
        parserMap.put("id", id);
        parserMap.put("partnumber", partnumber);
        parserMap.put("manufacturer", manufacturer);
        parserMap.put("manufacturerPartUrl", manufacturerPartUrl);

        if (!description.isEmpty()) {
            parserMap.put("description", description);
        }
        if (!name.isEmpty()) {
            parserMap.put("name", name);
        }
        if (!getParameters().isEmpty()) {
            List<Map<String, Object>> parameterList = new ArrayList<Map<String, Object>>();
            for (Parameter p : getParameters()) {
                p.exportPD(parameterList);
            }
            parserMap.put("Parameters", parameterList);
        }
        if (!getWarnings().isEmpty()) {
            List<Map<String, Object>> warningList = new ArrayList<Map<String, Object>>();
            for (Warning w : getWarnings()) {
                w.exportPD(warningList);
            }
            parserMap.put("Warnings", warningList);
        }
        if (!getConstraints().isEmpty()) {
            List<Map<String, Object>> constraintList = new ArrayList<Map<String, Object>>();
            getConstraints().stream().forEachOrdered((c) -> {
                c.exportPD(constraintList);
            });
            parserMap.put("Constraints", constraintList);
        }
        // A deeper level is nested under "Parser" only when it or something below it holds
        // content, so a totally empty subset chain is not recreated on the next import.
        if (subSet != null && !subSet.isTotallyEmpty()) {
            Map<String, Object> subParserMap = new LinkedHashMap<String, Object>();
            subSet.exportPD(subParserMap);
            parserMap.put("Parser", subParserMap);
        }
    }

    /**
     * Runs cheap size checks first. Each item here must then have an equivalent somewhere in
     * otherSet, and subsets are compared the same way; ids, names and other attributes are not
     * compared.
     */
    public boolean equivalent(ParameterSet otherSet) {
        if (this.size() != otherSet.size() || this.warnings.size() != otherSet.warnings.size() || this.constraints.size() != otherSet.constraints.size()) {
            return false;
        }
        for (Parameter p : parameters) {
            if (!otherSet.containsParameter(p)) {
                return false;
            }
        }
        for (Warning w : warnings) {
            if (!otherSet.containsWarning(w)) {
                return false;
            }
        }
        for (Constraint c : constraints) {
            if (!otherSet.containsConstraint(c)) {
                return false;
            }
        }
        // Both chains must end at the same depth.
        if (this.subSet == null) {
            if (otherSet.subSet != null) {
                return false;
            }
        } else {
            if (otherSet.subSet == null) {
                return false;
            }
            if (!this.subSet.equivalent(otherSet.subSet)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Starts at the deepest level so its parameters apply first, and substitution climbs to the
     * top of this chain. A StackOverflowError from that recursion is logged and written to file,
     * the parser outline is printed, and the formula is returned unsubstituted.
     */
    public String parseParams(String formula, boolean SubstituteUnits, boolean Mathematical) throws BadFormulaException {
        try {
            return getLastSubSet().parseALevelOfParams(formula, SubstituteUnits, Mathematical);
        } catch (java.lang.StackOverflowError ex) {
            Logger.getInstance().addEntry("error", "Stack Overflow Error!");
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Stack Overflow Error Parsing formula:" + formula);
            ParserOutlinerSoutStrategy.soutParser(parser);
            return formula;
        }
    }

    /**
     * Applies every parameter of this level in sorted order, each rewriting the output of the
     * previous one, then repeats on the superset; it stops at the top of this chain.
     */
    public String parseALevelOfParams(String formula, boolean SubstituteUnits, boolean Mathematical) throws BadFormulaException {
        List<Parameter> params = sortParameters();
        for (Parameter p : params) {
            formula = p.parse(formula, SubstituteUnits, Mathematical);
        }
        if (this.getSuperSet() != null) {
            return this.getSuperSet().parseALevelOfParams(formula, SubstituteUnits, Mathematical);
        } else {
            return formula;
        }
    }

    /**
     * Same as parseALevelOfParams, but at the top of this chain it continues into the parent
     * parser's set via getNextParameterSetUpHeirarchy.
     */
    public String parseAllLevelOfParams(String formula, boolean SubstituteUnits, boolean Mathematical) throws BadFormulaException {
        List<Parameter> params = sortParameters();
        for (Parameter p : params) {
            formula = p.parse(formula, SubstituteUnits, Mathematical);
        }
        if (null == this.getNextParameterSetUpHeirarchy()) {
            return formula;
        } else {
            return this.getNextParameterSetUpHeirarchy().parseAllLevelOfParams(formula, SubstituteUnits, Mathematical);
        }

    }

    /**
     * Evaluates fully with unit substitution and maths on, then reads the resulting text as a
     * number via StringHelpers.
     */
    public Double parse(String formula) throws BadFormulaException {
        String result = parseString(formula);
        return (StringHelpers.numberFormatParse(result));
    }

    public String parseString(String formula) throws BadFormulaException {
        return parseString(formula, true, true);
    }

    /**
     * A blank formula, including one of whitespace only, is rejected before substitution.
     */
    public String parseString(String formula, boolean substituteUnits, boolean mathematical) throws BadFormulaException {
        if (formula.trim().isEmpty()) {
            throw new BadFormulaException("Trying to parse empty formula");
        }
        formula = parseParams(formula, substituteUnits, mathematical);

        //put numbers in the MetalTypes for looking up
        List<Map.Entry<String, String>> swappedMetalTypes = new ArrayList<>();
        // Only pairs that were actually replaced are remembered, so the reverse step below touches
        // only those.
        if (substituteUnits) {
            for (Map.Entry<String, String> metalTypePair : MetalType.MetalTypes.entrySet()) {
                if (formula.contains(metalTypePair.getValue())) {
                    formula = formula.replace(metalTypePair.getValue(), metalTypePair.getKey());
                    swappedMetalTypes.add(metalTypePair);
                }
            }
        }
        // Evaluated in postfix order: operands are pushed as strings, and each operator pops its
        // inputs and pushes its result through the matching Parser method; the two variate kinds
        // also receive this set.
        ArrayList<Object> postfix = Parser.infix2postfix(formula);
        Stack<String> operandS = new Stack<String>();
        for (Object o : postfix) {

            if (o instanceof AbstractOperation) {
                if (o instanceof AbstractUnaryOp) {
                    Parser.processUnaryOp(operandS, o, formula);
                } else if (o instanceof MonoVariateOp) {
                    Parser.processMonoVariateOp(operandS, o, formula, this);
                } else if (o instanceof AbstractBinaryOp) {
                    Parser.processBinaryOp(operandS, o, formula);
                } else if (o instanceof BiVariateOp) {
                    Parser.processBiVariateOp(operandS, o, formula, this);
                } else if (o instanceof AbstractTrinaryOp) {
                    Parser.processTrinaryOp(operandS, o, formula);
                } else {
                    // Any other operation type is rejected rather than skipped.
                    throw new BadFormulaException("Invalid Operator " + o.toString() + " in formula " + formula);
                }
            } else {
                operandS.push((String) o);
            }
        }
        // The top of the stack is the result; surrounding double quotes are removed, so an operand
        // written "abc" with its quotes becomes abc.
        String retVal = operandS.pop().trim();
        if (retVal.startsWith("\"") && retVal.endsWith("\"")) {
            retVal = retVal.substring(1, retVal.length() - 1);
        }
        //put the units back to the way the part wanted to make them
        if (substituteUnits) {
            for (Map.Entry<String, String> metalTypePair : swappedMetalTypes) {
                // Any key swapped in above and found in the result is swapped back for its value.
                if (retVal.contains(metalTypePair.getKey())) {
                    retVal = retVal.replace(metalTypePair.getKey(), metalTypePair.getValue());
                }
            }
        }
        return retVal;
    }
}
