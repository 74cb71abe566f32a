/*
 * Copies a parameter's formula from one object into a named parameter of another, but only when
 * the source formula parses as a Java double. modify is the working path: both objects must
 * implement HasParser, both parsers must exist, and both parameters must be found by name,
 * otherwise it logs and stops without changing anything. modify returns null on every path.
 * importYAML and importPD build an instance from the keys baseRevision, from and to, and exportPD
 * writes those same keys plus the name.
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

/**
 * Used as a RevisionModification for assemblies. It takes a parameter in an
 * Assembly and transfers its value to another parameter in the most recent
 * version of that assembly. The value is only transferred if the old
 * parameter's formula is a plain number.
 *
 * The constructor takes the base revision and the names of the parameter to
 * transfer from and the parameter to transfer to.
 */
public class NumericParameterTransferModification  extends AbstractRevisionTransfer {

    /**
     * The source name is looked up in the first object's parameter set and the target name in the
     * second's; neither is checked for null or empty here.
     */
    private final String fromParamName;
    private final String toParamName;

    @Override
    public String getName(){return "NumericParameterTransfer";}

    public NumericParameterTransferModification(Integer version, String oldParamName, String newParamName) {
        super(version);

        fromParamName = oldParamName;
        toParamName = newParamName;
    }

    /**
     * Used by copy(); the two names are final strings, so sharing them with the original is
     * enough.
     */
    protected NumericParameterTransferModification(NumericParameterTransferModification oldChange) {
        super(oldChange);

        fromParamName = oldChange.fromParamName;
        toParamName = oldChange.toParamName;
    }

    @Override
    public NumericParameterTransferModification copy() {
        return new NumericParameterTransferModification(this);
    }

    @Override
    public String modify(Object fromObject, Object toObject) {
        // If either object lacks HasParser, nothing is logged and the method falls through to
        // return null.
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

                // The source is checked first, so when both parameters are missing only the source
                // is logged.
                if (pOld == null) {
                    Logger.getInstance().addEntry("minor", "couldn't find from parameter " + fromParamName + " in thing" + fromHasParser.getName());
                    return null;
                }
                if (pNew == null) {
                    Logger.getInstance().addEntry("minor", "couldn't find to parameter " + toParamName + " in thing" + toHasParser.getName());
                    return null;
                }
                try { 
                    // The parsed value is thrown away; the call only tests the text. For example
                    // "12.5" or "1e3" is copied, while "width*2" throws and the target keeps its
                    // formula. The formula is copied as text, not as the parsed double.
                    Double.parseDouble(pOld.getFormula());
                    pNew.setFormula(pOld.getFormula());
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("silly", "the parameter was not a number, do not transfer it");
                }
            } else {
                Logger.getInstance().addEntry("minor", "could not find one of the parsers.");
            }
        }

        return null;
    }

    public static NumericParameterTransferModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            // Only NumberFormatException is caught, so a bad baseRevision gives null, while a
            // missing key makes toString throw a NullPointerException that leaves this method.
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String oldParam = map.get("from").toString();
            String newParam = map.get("to").toString();

            return new NumericParameterTransferModification(version, oldParam, newParam);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());

            return null;
        }
    }

    /**
     * getAttribute returns an empty string for an absent attribute, so a missing baseRevision
     * fails parseInt and yields null, while missing from or to give empty names.
     */
    public static NumericParameterTransferModification importPD(Element e, Parser p) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String oldParam = e.getAttribute("from");
            String newParam = e.getAttribute("to");

            return new NumericParameterTransferModification(version, oldParam, newParam);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());

            return null;
        }
    }

    @Override
    public void exportPD(List<Object> dataList) {
        // A LinkedHashMap keeps insertion order, so the keys come out as name, baseRevision, from,
        // to.
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();

        attributes.put("name", this.getName());
        attributes.put("baseRevision", this.getVersion().toString());
        attributes.put("from", fromParamName);
        attributes.put("to", toParamName);

        dataList.add(attributes);
    }
}
