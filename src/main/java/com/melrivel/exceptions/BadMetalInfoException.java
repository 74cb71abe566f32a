/*
 * Exception that holds a part, and optionally a second part copy, and builds its message on demand
 * from the part's parameters. getMessage and getLocalizedMessage both return the same HTML text,
 * which lists the metal type, thickness and k-factor. The text is an empty string, with a debug
 * log entry, when the part or its parser is null or a formula fails to parse. getPartAfterLoad
 * prefers the copy when one was given.
 */
package com.melrivel.exceptions;

import com.melrivel.formula.ParameterSet;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;

/**
 * BadMetalInfoException is returned when the metal type and
 * thickness cannot be parsed from the formulas found in the
 * part.
 * 
 */
public class BadMetalInfoException extends Exception{

    private final Part part;
    /**
     * Null when the single-argument constructor was used.
     */
    private final Part partCopy;

    public BadMetalInfoException(Part part){
        this.part = part;
        partCopy = null;
    }

    public BadMetalInfoException(Part part, Part partCopy){
        this.part = part;
        this.partCopy = partCopy;
    }

    public Part getPart() {
        return part;
    }
    public Part getPartCopy() {
        return partCopy;
    }
    public Part getPartAfterLoad() {
        if(partCopy != null)
            return partCopy;

        return part;
    }

    @Override
    public String getLocalizedMessage() {
        return getExceptionString();
    }

    @Override
    public String getMessage() {
        return getExceptionString();
    }

    /**
     * Rebuilt on every call, so the text reflects the part's parameter values at that moment.
     */
    private String getExceptionString() {
        if (part == null) {
            Logger.getInstance().addEntry("debug", "No part defined here");
            return "";
        }

        if (part.getParser() == null) {
            Logger.getInstance().addEntry("debug", "Part has no parser set!");
            return "";
        }

        try {
            StringBuilder sb = new StringBuilder();
            ParameterSet parameterSet = part.getParser().getParameterSet();
            String metalType = parameterSet.parseAllLevelOfParams("MetalType", false, false);

            // A BadFormulaException from any of the three lookups replaces the whole message with
            // an empty string.
            double metalThickness = parameterSet.parse("Thickness");
            double kFactor = parameterSet.parse("KFactor");

            sb.append("<html> DXF import failed on the following metal info: <ul>");
            sb.append("<li>MetalType: ").append(metalType).append("</li>");
            sb.append("<li>MetalThickness: ").append(metalThickness).append("</li>");
            sb.append("<li>KFactor: ").append(kFactor).append("</li></ul>");
            sb.append("<br>");
            sb.append("Please verify that your DXF file was designed with this metal. If so, please send your file to support@vendor.example for further investigation.</html>");

            return (sb.toString());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return "";
        }
    }
}
