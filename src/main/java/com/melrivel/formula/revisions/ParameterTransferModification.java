/*
 * Copies a parameter's formula from one HasParser object to a named parameter of another, choosing
 * the path by whether the source parameter evaluates. modify finds both parameters as the numeric
 * transfer does. If evaluating the source parameter's label in its own parent fails, the formula
 * is treated as text and copied unchanged. Otherwise it is copied only if the formula also parses
 * in the destination's parent, wrapped with an added value when one is set. valToAdd is set only
 * by importYAML from the key "Value To Add", and exportPD writes it back only when present.
 */
package com.melrivel.formula.revisions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.HasParser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Used as a RevisionModification for assemblies. It takes a parameter in an Assembly and tries 
 * to transfer its value to another parameter in the most recent version of that assembly.
 *
 */

public class ParameterTransferModification  extends AbstractRevisionTransfer {

    /**
     * Map keys shared by importYAML and exportPD; the imports spell "baseRevision" as a literal
     * rather than using the second constant.
     */
    private final static String tagForValToAdd = "Value To Add";
    private final static String tagForBaseRevision = "baseRevision";
        
    private final String fromParamName;
    private final String toParamName;
    /**
     * Not final because importYAML assigns it after construction; null means no addition, and the
     * copy constructor carries it over.
     */
    private String valToAdd;

    @Override
    public String getName(){return "ParameterTransfer";}

    public ParameterTransferModification(Integer version, String oldParamName, String newParamName) {
        super(version);

        fromParamName = oldParamName;
        toParamName = newParamName;
        valToAdd = null;
    }

    protected ParameterTransferModification(ParameterTransferModification oldChange) {
        super(oldChange);

        fromParamName = oldChange.fromParamName;
        toParamName = oldChange.toParamName;
        valToAdd = oldChange.valToAdd;
    }

    @Override
    public ParameterTransferModification copy() {
        return new ParameterTransferModification(this);
    }

    @Override
    public String modify(Object fromObject, Object toObject) {
        if (fromObject instanceof HasParser && toObject instanceof HasParser) {
            HasParser fromHasParser = (HasParser)fromObject;
            HasParser toHasParser = (HasParser)toObject;

            Logger.getInstance().addEntry("silly", "transfering parameter " + fromParamName + " to " + toParamName);

            // get the parsers.
            Parser parserOld = fromHasParser.getParser();
            Parser parserNew = toHasParser.getParser();
            if (parserOld != null && parserNew != null) {
                Parameter pOld = parserOld.getParameterSet().getParamByName(fromParamName);
                Parameter pNew = parserNew.getParameterSet().getParamByName(toParamName);

                if (pOld == null) {
                    Logger.getInstance().addEntry("minor", "couldn't find from parameter " + fromParamName + " in thing" + fromHasParser.getName());
                    return null;
                }
                if (pNew == null) {
                    Logger.getInstance().addEntry("minor", "couldn't find to parameter " + toParamName + " in thing" + toHasParser.getName());
                    return null;
                }
                try {
                    // This evaluates the parameter by its label, not its formula, so a text-valued
                    // parameter makes the parent throw and control goes to the outer catch.
                    pOld.getParent().parse(pOld.getLabel()); // fails if the parameter is a string
                    try {
                        // The old formula is parsed in the new parser, so a numeric value whose
                        // dependencies no longer exist there is left alone instead of copied.
                        pNew.getParent().parse(pOld.getFormula()); // fails if it does not parse on the new side
                        String formula = pOld.getFormula();
                        if (valToAdd != null) {
                            // Example: formula "width" with valToAdd "5" becomes "(width) + (5)".
                            // The check above parsed only the source formula, not this combined
                            // string.
                            formula = String.format("(%s) + (%s)", formula, valToAdd);
                        }
                        pNew.setFormula(formula);
                        Logger.getInstance().addEntry("silly", "copied parameter " + pOld + " to " + pNew + " from version " + getVersion());
                    } catch (BadFormulaException bfe2) {
                        // if it doesn't parse on the new side then don't transfer it.
                        Logger.getInstance().addEntry("silly", "parameter " + pOld + " parsed in old but not in new: " + pNew + " not transfering.");
                    }
                } catch (BadFormulaException bfe) {
                    // Text values skip both the destination parse check and valToAdd; the formula
                    // is copied as is.
                    Logger.getInstance().addEntry("silly", "the parameter was a string, transfer it");
                    pNew.setFormula(pOld.getFormula());
                    Logger.getInstance().addEntry("silly", "copied parameter " + pOld + " to " + pNew + " from version " + getVersion());
                }
            } else {
                Logger.getInstance().addEntry("minor", "could not find one of the parsers.");
            }
        }

        return null;
    }

    public static ParameterTransferModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            // A bad baseRevision yields null; a missing from or to key makes toString throw a
            // NullPointerException, which is not caught here.
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String oldParam = map.get("from").toString();
            String newParam = map.get("to").toString();

            ParameterTransferModification ptm =  new ParameterTransferModification(version, oldParam, newParam);

            // The value is stored through toString, so a YAML number 5 becomes the text "5".
            if (map.containsKey(ParameterTransferModification.tagForValToAdd)) {
                ptm.valToAdd =  map.get(ParameterTransferModification.tagForValToAdd).toString();
            }

            return ptm;
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());

            return null;
        }
    }

    /**
     * No value-to-add attribute is read here, so instances from this path always have valToAdd
     * null.
     */
    public static ParameterTransferModification importPD(Element e, Parser p) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String oldParam = e.getAttribute("from");
            String newParam = e.getAttribute("to");

            return new ParameterTransferModification(version, oldParam, newParam);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());

            return null;
        }
    }

    @Override
    public void exportPD(List<Object> dataList) {
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();

        attributes.put("name", this.getName());
        attributes.put(ParameterTransferModification.tagForBaseRevision, this.getVersion().toString());
        attributes.put("from", fromParamName);
        attributes.put("to", toParamName);

        // The key is written only when set, matching the containsKey check in importYAML.
        if (valToAdd != null) {
            attributes.put(ParameterTransferModification.tagForValToAdd, valToAdd);
        }

        dataList.add(attributes);
    }
}
