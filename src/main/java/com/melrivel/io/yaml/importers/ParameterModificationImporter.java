/*
 * Builds a ParameterModification, which names one parameter together with a shift and a scale,
 * from a YAML map or a DOM element. In both paths the base revision must parse as an integer.
 * Otherwise the failure and the exception message are logged and null is returned.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.ParameterModification;
import com.melrivel.logger.Logger;

import java.util.Map;

import org.w3c.dom.Element;

public class ParameterModificationImporter implements IRevisionChangeImporter {

    @Override
    public boolean canImport(Map<String, Object> map) {
        return ((String) map.get("name")).equalsIgnoreCase("ParameterModification");
    }

    @Override
    public ParameterModification importYAML(Map<String, Object> map, Parser parser) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String parameter = map.get("parameter").toString();
            // Shift and scale stay strings here and are not parsed as numbers, so a non-numeric
            // shift or scale does not reach the catch.
            String shift = map.get("shift").toString();
            String scale = map.get("scale").toString();
            return new ParameterModification(version, parameter, shift, scale);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }

    /**
     * Unlike the YAML path, this takes no parser, since every field is read straight from element
     * attributes.
     */
    public static ParameterModification importPD(Element e) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String parameter = e.getAttribute("parameter");

            String shift = e.getAttribute("shift");
            String scale = e.getAttribute("scale");

            return new ParameterModification(version, parameter, shift, scale);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }
}
