/*
 * Builds a parameter transfer revision from a YAML map or a DOM element, each carrying a base
 * revision and source and target parameter names. When the YAML map also holds a value to add,
 * construction is handed to the modification's own importYAML, which reads the whole map. A base
 * revision that is not an integer is logged and yields null on both paths.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.ParameterTransferModification;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class ParameterTransferModificationImporter implements IRevisionChangeImporter {

    /**
     * Key whose presence switches the YAML path over to the modification's own importer.
     */
    private static final String tagForValToAdd = "Value To Add";
    private static final String tagForBaseRevision = "baseRevision";

    @Override
    public boolean canImport(Map<String, Object> map) {
        return ((String) map.get("name")).equalsIgnoreCase("ParameterTransfer");
    }

    @Override
    public ParameterTransferModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String oldParam = map.get("from").toString();
            String newParam = map.get("to").toString();
            ParameterTransferModification ptm = new ParameterTransferModification(version, oldParam, newParam);
            // When the key is present, the modification built above is not returned; parsing
            // baseRevision first still sends a bad revision number to the catch below before
            // anything is delegated.
            if (map.containsKey(tagForValToAdd)) {
                // the value to add is private to the modification, which reads it from the map
                return ParameterTransferModification.importYAML(map, parser);
            }
            return ptm;
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }

    public static ParameterTransferModification importPD(Element e, Parser p) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String oldParam = e.getAttribute("from");
            String newParam = e.getAttribute("to");
            // The DOM path has no value-to-add form and builds only the plain three-argument
            // modification.
            return new ParameterTransferModification(version, oldParam, newParam);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }
}
