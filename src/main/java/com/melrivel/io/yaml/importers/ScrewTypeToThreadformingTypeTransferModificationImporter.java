/*
 * Reads a revision that transfers a screw type to a thread-forming type, given a base revision and
 * from and to values, out of a YAML map or a DOM element. Both paths build the same three-argument
 * modification. A base revision that is not an integer is logged together with its exception
 * message, and null is returned instead.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.ScrewTypeToThreadformingTypeTransferModification;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class ScrewTypeToThreadformingTypeTransferModificationImporter implements IRevisionChangeImporter {

    @Override
    public boolean canImport(Map<String, Object> map) {
        // The name must equal ScrewTypeToThreadformingTypeTransfer, ignoring case.
        return ((String) map.get("name")).equalsIgnoreCase("ScrewTypeToThreadformingTypeTransfer");
    }

    @Override
    public ScrewTypeToThreadformingTypeTransferModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            // baseRevision is parsed before from and to are read, so a bad number returns null
            // without touching the other keys.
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
}
