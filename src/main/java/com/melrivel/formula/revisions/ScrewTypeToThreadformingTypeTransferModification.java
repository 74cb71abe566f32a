/*
 * Copies the formula of one named parameter from a source thing's parser to a differently named
 * parameter in a target thing's parser, rewriting the first occurrence of Natural to Stainless.
 * modify acts only when both objects expose a parser and both parameters exist; in every other
 * case it logs or ignores the call and changes nothing. The copy constructor, importYAML, importPD
 * and exportPD carry the base version and the two parameter names under the keys baseRevision,
 * from and to.
 */
package com.melrivel.formula.revisions;

import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.HasParser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class ScrewTypeToThreadformingTypeTransferModification extends AbstractRevisionTransfer {

    /**
     * Looked up in the source thing's parameter set; toParamName is looked up in the target's.
     */
    private final String fromParamName;
    private final String toParamName;

    @Override
    public String getName() {
        return "ScrewTypeToThreadformingTypeTransfer";
    }

    public ScrewTypeToThreadformingTypeTransferModification(Integer version, String oldParamName, String newParamName) {
        super(version);
        this.fromParamName = oldParamName;
        this.toParamName = newParamName;
    }

    protected ScrewTypeToThreadformingTypeTransferModification(ScrewTypeToThreadformingTypeTransferModification oldChange) {
        super(oldChange);
        this.fromParamName = oldChange.fromParamName;
        this.toParamName = oldChange.toParamName;
    }

    @Override
    public ScrewTypeToThreadformingTypeTransferModification copy() {
        return new ScrewTypeToThreadformingTypeTransferModification(this);
    }

    /**
     * Always returns null; its effect is the change to the target parameter's formula. If the two
     * objects are not both HasParser, they are skipped without a log entry.
     */
    @Override
    public String modify(Object fromObject, Object toObject) {
        if (fromObject instanceof HasParser && toObject instanceof HasParser) {
            HasParser fromHasParser = (HasParser) fromObject;
            HasParser toHasParser = (HasParser) toObject;
            Logger.getInstance().addEntry("silly", "transfering parameter " + fromParamName + " to " + toParamName);
            Parser parserOld = fromHasParser.getParser();
            Parser parserNew = toHasParser.getParser();
            // If a parser is missing, this is logged but, unlike a missing parameter, falls
            // through to the common null return.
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
                // replaceFirst treats its first argument as a regular expression and replaces only
                // the first match, so "Natural + Natural" becomes "Stainless + Natural"; a formula
                // without Natural is copied unchanged.
                pNew.setFormula(pOld.getFormula().replaceFirst("Natural", "Stainless"));
            } else {
                Logger.getInstance().addEntry("minor", "could not find one of the parsers.");
            }
        }
        return null;
    }

    /**
     * The parser argument is not read; a non-numeric baseRevision is logged and gives null.
     */
    public static ScrewTypeToThreadformingTypeTransferModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String oldParam = map.get("from").toString();
            String newParam = map.get("to").toString();
            return new ScrewTypeToThreadformingTypeTransferModification(version, oldParam, newParam);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }    

    public static ScrewTypeToThreadformingTypeTransferModification importPD(Element e, Parser p) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String oldParam = e.getAttribute("from");
            String newParam = e.getAttribute("to");
            return new ScrewTypeToThreadformingTypeTransferModification(version, oldParam, newParam);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }

    /**
     * Writes the same keys that importYAML reads, so an exported map can be imported again.
     */
    @Override
    public void exportPD(List<Object> dataList) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", getName());
        attributes.put("baseRevision", getVersion().toString());
        attributes.put("from", fromParamName);
        attributes.put("to", toParamName);
        dataList.add(attributes);
    }
}
