/*
 * Builds a RevisionModificationMessage, a base revision number paired with a message text, from a
 * YAML map or a DOM element. Both paths log a base revision that is not an integer, using the
 * four-argument form of addEntry, and return null rather than a message.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.RevisionModificationMessage;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class RevisionModificationMessageImporter implements IRevisionChangeImporter {

    @Override
    public boolean canImport(Map<String, Object> map) {
        // Matches the name RevisionMessage in any letter case.
        return ((String) map.get("name")).equalsIgnoreCase("RevisionMessage");
    }

    @Override
    public RevisionModificationMessage importYAML(Map<String, Object> map, Parser parser) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            // The message is taken through toString, so a non-string YAML value is accepted in its
            // string form.
            String message = map.get("message").toString();
            return new RevisionModificationMessage(version, message);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", ex.getMessage());
            return null;
        }
    }

    public static RevisionModificationMessage importPD(Element e) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            // The message attribute is used as it is; only baseRevision can make this path fail.
            String message = e.getAttribute("message");
            return new RevisionModificationMessage(version, message);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", "RevisionMessage", "importV3", ex.getMessage());
            return null;
        }
    }
}
