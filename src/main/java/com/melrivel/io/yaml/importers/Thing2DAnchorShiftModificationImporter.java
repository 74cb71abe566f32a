/*
 * Builds an anchor shift revision for a two-dimensional thing from a YAML map or a DOM element,
 * with a base revision number and x and y shifts. The shifts are kept as strings and only the base
 * revision is parsed. When the base revision is not an integer, a single log entry is written and
 * null is returned.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.Thing2DAnchorShiftModification;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class Thing2DAnchorShiftModificationImporter implements IRevisionChangeImporter {

    @Override
    public boolean canImport(Map<String, Object> map) {
        // The match ignores case, so both thing2DAnchorShift and Thing2DAnchorShift are accepted.
        return ((String) map.get("name")).equalsIgnoreCase("thing2DAnchorShift");
    }

    @Override
    public Thing2DAnchorShiftModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String shiftX = map.get("shiftX").toString();
            String shiftY = map.get("shiftY").toString();
            return new Thing2DAnchorShiftModification(version, shiftX, shiftY);
        } catch (NumberFormatException ex) {
            // Unlike most of the other importers, this logs only the failing value and not the
            // exception message.
            Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "importV3", "failed to import base version for revision from " + map.get("baseRevision"));
            return null;
        }
    }

    public static Thing2DAnchorShiftModification importPD(Element e) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String shiftX = e.getAttribute("shiftX");
            String shiftY = e.getAttribute("shiftY");
            return new Thing2DAnchorShiftModification(version, shiftX, shiftY);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "thing2DOriginShiftXModification", "importV3", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            return null;
        }
    }
}
