/*
 * Reads a numeric-parameter transfer revision from either a YAML map or a DOM element; the
 * revision holds a base revision number and source and target parameter names. Both paths log a
 * base revision that fails to parse as an integer and return null instead of a modification.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.NumericParameterTransferModification;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class NumericParameterTransferModificationImporter implements IRevisionChangeImporter {

    @Override
    public boolean canImport(Map<String, Object> map) {
        return ((String) map.get("name")).equalsIgnoreCase("NumericParameterTransfer");
    }

    @Override
    public NumericParameterTransferModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            // baseRevision is parsed first, so a bad number is caught before from and to are read;
            // only NumberFormatException is caught here.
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

    public static NumericParameterTransferModification importPD(Element e, Parser p) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            // The parameter names are passed on as text; only the base revision is checked.
            String oldParam = e.getAttribute("from");
            String newParam = e.getAttribute("to");
            return new NumericParameterTransferModification(version, oldParam, newParam);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }
}
