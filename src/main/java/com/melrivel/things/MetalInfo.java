/*
 * Holds a sheet-metal part's material, thickness, finish colour and surface treatments as parser
 * expressions, and caches their resolved values. Material, thickness and colour strings are stored
 * as given and resolved through the attached Parser's last parameter subset whenever a value is
 * read or the parser reports a change. onParserModified refreshes the cached numeric thickness and
 * Color, and adds or removes treatments from parameter values. Colours are looked up in the shared
 * MelrivelPowderColor.powderColors map, which setFinish extends with any name@r,g,b colour it
 * meets. Instances are built from XML attributes or a YAML-style map and written back to a map by
 * exportPD, with colours as name@r,g,b text.
 */
package com.melrivel.things;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.logger.Logger;
import com.melrivel.res.ParameterStrings;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.utils.colors.MelrivelPowderCoats;
import com.melrivel.utils.colors.PowderCoat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Once setParser has registered it as a listener, each parser change reruns onParserModified and
 * refreshes the cached thickness, colour and treatments.
 */
public class MetalInfo implements ParserChangedListener {
    /**
     * Material name or expression; getMaterialName resolves it through the parser on each call.
     */
    private String material;
    /**
     * Colour as given: a powder colour name, a parameter reference that resolves to one, or No
     * Finish.
     */
    private String colorStr;
    /**
     * Thickness expression text; exportPD writes it and equals compares it, while thickness holds
     * its last parsed number.
     */
    private String thicknessStr;

    private Parser parser;

    /**
     * Cached result of parsing thicknessStr, updated only by onParserModified; set to 0 after a
     * parse failure.
     */
    private double thickness;
    /**
     * Cached Color for colorStr from the powder colour map; null when the resolved name has no
     * entry.
     */
    private Color color;
    /**
     * Treatment strings without nulls or repeats, in order of addition; each must resolve through
     * getTreatmentName to a TREATMENT_TYPE constant name for the has... checks to work.
     */
    private final List<String> treatments;

    /**
     * Maps bracketed parser-style metal names to parenthesised names; actualNameToParserName below
     * holds the other direction.
     */
    public static Map<String, String> parserMetalNameToActualName;

    static {
        parserMetalNameToActualName = new HashMap<>();
        parserMetalNameToActualName.put("Aluminum [5052]", "Aluminum (5052)");
        parserMetalNameToActualName.put("Stainless Steel [A240 TP304 2]", "Stainless Steel (A240 TP304 2)");
        parserMetalNameToActualName.put("Stainless Steel [A240 TP316 2B]", "Stainless Steel (A240 TP316 2B)");
        parserMetalNameToActualName.put("Galvanized Steel [Galvanneal A653 CS TP B A01]", "Galvanized Steel (Galvanneal A653 CS TP B A01)");
        parserMetalNameToActualName.put("Cold Rolled Steel", "Cold Rolled Steel (CRS A1008 CS TP B)");

        parserMetalNameToActualName.put("Copper [ASTM B152 C110]", "Copper (ASTM B152 C110)");
    }

    public static Map<String, String> actualNameToParserName;

    static {
        actualNameToParserName = new HashMap<>();
        actualNameToParserName.put("Aluminum (5052)", "Aluminum [5052]");
        actualNameToParserName.put("Stainless Steel (A240 TP304 2)", "Stainless Steel [A240 TP304 2]");
        actualNameToParserName.put("Stainless Steel (A240 TP316 2B)", "Stainless Steel [A240 TP316 2B]");
        actualNameToParserName.put("Galvanized Steel (Galvanneal A653 CS TP B A01)", "Galvanized Steel [Galvanneal A653 CS TP B A01]");
        actualNameToParserName.put("Cold Rolled Steel (CRS A1008 CS TP B)", "Cold Rolled Steel [CRS A1008 CS TP B]");

        actualNameToParserName.put("Copper (ASTM B152 C110)", "Copper [ASTM B152 C110]");
    }

    /**
     * Kinds of surface treatment; treatments are stored as these constants' names from toString,
     * and getTreatmentType turns a resolved name back into a constant with valueOf.
     */
    public static enum TREATMENT_TYPE {

        CHEM_FILM,
        PASSIVATION,
        TIN_PLATING,
        TUMBLER_FINISH,
        GRAINED_FINISH;

        public String getDisplayName() {
            switch (this) {
                case CHEM_FILM:
                    return "Chem Film";
                case PASSIVATION:
                    return "Passivation";
                case TIN_PLATING:
                    return "Tin Plating";
                case TUMBLER_FINISH:
                    return "Tumbler Finish";
                case GRAINED_FINISH:
                    return "Grained Finish";
                default:
                    // Unreachable for the five constants above; logs and returns Error for a
                    // constant that has no case here.
                    Logger.getInstance().addEntry("silly", "programmer forgot a case");
                    return "Error";

            }
        }
    };

    /**
     * Joins the resolved material name, quote thickness label and colour name with single spaces.
     */
    @Override
    public String toString() {
        return getMaterialName() + " " + getThicknessForQuote() + " " + getColorName();
    }

    public Parser getParser() {
        return parser;
    }

    /**
     * Expects a non-null parser, since equals is called on it. Moves this listener from the old
     * parser to the new one; passing the current parser, or one equal to it, leaves everything as
     * it is, so the listener is not added twice.
     */
    public void setParser(Parser parser) {
        if (!parser.equals(this.parser)) {   // make sure to not re-add a listener that already exists
            if (this.parser != null) {
                this.parser.removeListener(this);
            }
            this.parser = parser;
            parser.addListener(this);
        }
    }

    /**
     * Accepts a colour in three forms: name@r,g,b text, which is registered as a new powder
     * colour; a stock name after convertColorsOnLoad; or a parameter that resolves to a stock
     * name. A parser must be set first. onParserModified then refreshes the cached state. When no
     * form matches, the known colours are logged and InvalidFinishException is thrown.
     */
    public final void setFinish(String colorStringFromFile) throws InvalidFinishException, BadFormulaException {
        String colorString = colorStringFromFile;
        boolean nonStockColor = isNonStockColorImportedFromSolidworks(colorString);
        if (nonStockColor) {
            // The name part is now a key of the shared map, so the first check below succeeds.
            colorString = parseNonStockColorAndAddToMelrivelPowderColors(colorString);
        } else {
            colorString = MelrivelPowderColor.convertColorsOnLoad(colorStringFromFile);
        }
        if (MelrivelPowderColor.powderColors.containsKey(colorString)) {
            colorStr = colorString;
            onParserModified(parser);
        } else if (MelrivelPowderColor.powderColors.containsKey(parser.getLastParameterSubSet().parseParams(colorString, true, false))) {
            // Parameter reference case: the reference is accepted because it resolves to a known
            // colour, and colorStr keeps the reference itself so later parser changes can
            // re-resolve it.
            colorStr = colorString;
            onParserModified(parser);
        } else {
            logInvalidFinishException(colorString);
            throw new InvalidFinishException();
        }

    }

    /**
     * Resolves parameters, splits at @ into name and r,g,b, and adds the colour to the shared
     * powder colour map, replacing any colour of the same name. E.g. Custom Red@200,10,10 stores
     * Color(200,10,10) under Custom Red and returns Custom Red. Text after a second @ is ignored.
     */
    private String parseNonStockColorAndAddToMelrivelPowderColors(String colorString)
            throws InvalidFinishException, BadFormulaException {
        String parsedColor = parser.getLastParameterSubSet().parseParams(colorString, false, false);
        String[] split = parsedColor.split("@");
        colorString = split[0];
        String rgbString = split[1];

        int[] colorRGB = new int[3];
        colorRGB = parseRGB(rgbString);
        // Components outside 0 to 255 make the Color constructor throw IllegalArgumentException,
        // which passes out of setFinish unchanged.
        MelrivelPowderColor.powderColors.put(colorString, new Color(colorRGB[0], colorRGB[1], colorRGB[2]));
        return colorString;
    }

    /**
     * A colour counts as non-stock when its parameter-resolved text contains @, the separator
     * exportColor writes before r,g,b.
     */
    private boolean isNonStockColorImportedFromSolidworks(String colorString) throws BadFormulaException {
        String parsedColor = parser.getLastParameterSubSet().parseParams(colorString, false, false);
        return parsedColor.contains("@");
    }

    /**
     * Logs the rejected colour followed by every known colour name and Color, one per line.
     */
    private void logInvalidFinishException(String colorString) {
        StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append("Failed to colorString: ");
        errorBuilder.append(colorString);
        errorBuilder.append(Constants.eol);
        MelrivelPowderColor.powderColors.entrySet().forEach((entry) -> {
            errorBuilder.append(entry.getKey());
            errorBuilder.append(", ");
            errorBuilder.append(entry.getValue());
            errorBuilder.append(Constants.eol);

        });
        Logger.getInstance().addEntry("silly", errorBuilder.toString());
    }

    private void exportColor(Map<String, Object> metalInfo) {
        String colorExportString = colorStr;

        if (MelrivelPowderColor.powderColors.containsKey(colorStr)) {
            Color c = MelrivelPowderColor.powderColors.get(colorStr);
            colorExportString += "@";
            colorExportString += c.getRed();
            colorExportString += ",";
            colorExportString += c.getGreen();
            colorExportString += ",";
            colorExportString += c.getBlue();
        }

        metalInfo.put("color", colorExportString);
    }

    /**
     * Parses r,g,b text into three ints; too few parts or a non-number becomes
     * InvalidFinishException, and parts after the third are ignored.
     */
    private int[] parseRGB(String rgbString) throws InvalidFinishException {
        try {
            String[] splitString = rgbString.split(",");
            int r = Integer.parseInt(splitString[0]);
            int g = Integer.parseInt(splitString[1]);
            int b = Integer.parseInt(splitString[2]);
            return new int[]{r, g, b};
        } catch (Exception e) {
            throw new InvalidFinishException();
        }

    }

    /**
     * Sets the finish to No Finish and refreshes cached state; constructors and importYAML also
     * fall back to it when setFinish fails.
     */
    public final void setNoColor() {
        colorStr = "No Finish";
        onParserModified(parser);
    }

    public String getColorStr() {
        return colorStr;
    }

    public Color getColor() {
        return color;
    }

    /**
     * A direct map key is returned as is. Otherwise the parameter is resolved, and Use Default is
     * replaced by the root parser's Default Color parameter, which is returned without checking
     * the map. Any other unknown result, or a parse failure, gives Error.
     */
    public String getColorName() {
        try {
            if (MelrivelPowderColor.powderColors.containsKey(colorStr)) {
                return colorStr;
            } else {
                String colorString = parser.getLastParameterSubSet().parseParams(colorStr, true, false);
                if (colorString.equals("Use Default")) {
                    return parser.getRootParser().getLastParameterSubSet().parseParams("Default Color", true, false);
                } else {
                    if (MelrivelPowderColor.powderColors.containsKey(colorString)) {
                        return colorString;
                    } else {
                        return "Error";
                    }
                }
            }
        } catch (BadFormulaException e) {
            return "Error";
        }
    }

    /**
     * Resolves parameter references in the treatment string through all parser levels; a formula
     * error gives Error.
     */
    public String getTreatmentName(String treatment) {

        try {
            return parser.getLastParameterSubSet().parseAllLevelOfParams(treatment, false, false);
        } catch (BadFormulaException ex) {
            return "Error";
        }

    }

    /**
     * valueOf throws IllegalArgumentException when the resolved name is not a constant name,
     * including the Error result of getTreatmentName.
     */
    public TREATMENT_TYPE getTreatmentType(String treatment) {
        return TREATMENT_TYPE.valueOf(getTreatmentName(treatment));
    }

    /**
     * Same result as getTreatmentTypes; each call builds a new list.
     */
    public List<TREATMENT_TYPE> getTreatments() {
        return getTreatmentTypes();
    }

    public List<String> getTreatmentNames() {
        List<String> treatmentNames = new ArrayList<>();
        treatments.stream().forEach((treatment) -> {
            treatmentNames.add(getTreatmentName(treatment));
        });
        return treatmentNames;
    }

    public List<TREATMENT_TYPE> getTreatmentTypes() {
        List<TREATMENT_TYPE> treatmentNames = new ArrayList<>();
        treatments.stream().forEach((treatment) -> {
            treatmentNames.add(getTreatmentType(treatment));
        });
        return treatmentNames;
    }

    public void clearTreatments() {
        treatments.clear();
    }

    /**
     * Ignores null and repeats, so each treatment is held once.
     */
    public void addTreatment(String treatment) {
        if (null != treatment && !treatments.contains(treatment)) {
            treatments.add(treatment);
        }
    }

    /**
     * Stores the constant's name, e.g. CHEM_FILM, not its display name.
     */
    public void addTreatment(TREATMENT_TYPE treatment) {
        addTreatment(treatment.toString());
    }

    public void removeTreatment(String treatment) {
        treatments.remove(treatment);
    }

    public void removeTreatment(TREATMENT_TYPE treatment) {
        treatments.remove(treatment.toString());
    }

    /**
     * True when any stored treatment resolves to CHEM_FILM; treatments are resolved on each call,
     * so the answer follows the current parser.
     */
    public boolean hasChemFilmed() {
        return treatments.stream().map((treatment) -> getTreatmentType(treatment)).anyMatch(TREATMENT_TYPE.CHEM_FILM::equals);
    }

    public boolean hasPassivation() {
        for (String treatment : treatments) {
            if (getTreatmentType(treatment).equals(TREATMENT_TYPE.PASSIVATION)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTinPlated() {
        for (String treatment : treatments) {
            if (getTreatmentType(treatment).equals(TREATMENT_TYPE.TIN_PLATING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A colour whose resolved name contains Tumbler counts as tumbler finish even without a
     * TUMBLER_FINISH treatment; the colour is checked first.
     */
    public boolean hasTumblerFinish() {
        if (getColorName().contains("Tumbler")) {
            return true;
        }
        if (treatments.stream().anyMatch((treatment) -> (getTreatmentType(treatment).equals(TREATMENT_TYPE.TUMBLER_FINISH)))) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as hasTumblerFinish, matching Grained Finish in the colour name or a
     * GRAINED_FINISH treatment.
     */
    public boolean hasGrainedFinish() {
        if (getColorName().contains("Grained Finish")) {
            return true;
        }
        return treatments.stream()
                .map(this::getTreatmentType)
                .anyMatch(TREATMENT_TYPE.GRAINED_FINISH::equals);
    }

    /**
     * Matches by substring, so an Error colour name does not count as No Finish.
     */
    public boolean hasNoFinish() {
        if (getColorName().contains("No Finish")) {
            return true;
        }

        return false;
    }

    /**
     * Bare metal means grained, tumbled or unfinished; every other finish, including an Error
     * colour name, counts as powder coated in hasPowderCoat.
     */
    public boolean isBareMetal() {
        return hasGrainedFinish() || hasTumblerFinish() || hasNoFinish();
    }

    public boolean hasPowderCoat() {
        return !isBareMetal();
    }

    /**
     * The powder coat of the colour this finish resolves to; an unknown colour gives No Finish.
     */
    public PowderCoat getPowderCoat() {
        return MelrivelPowderCoats.getPowderCoat(getColorName());
    }

    public String getMaterial() {
        return material;
    }

    /**
     * Resolves the material expression on each call; a formula error gives Error.
     */
    public String getMaterialName() {
        try {
            return parser.getLastParameterSubSet().parseString(material, false, false);
        } catch (BadFormulaException ex) {
            return "Error";
        }

    }

    /**
     * Builds thickness", labelGAUGE, material and drops the gauge part for aluminium. E.g.
     * thickness 0.125, label 11 and Aluminum (5052) give 0.125", 11GAUGE, Aluminum (5052);
     * splitting at commas gives three parts, and parts 0 and 2 rejoin as 0.125" Aluminum (5052).
     */
    public String getBuildSheetMaterialName() {
        String matInfo = thickness + "\", " + getThicknessForQuote() + "GAUGE, " + getMaterialName();
        if (matInfo.contains("Aluminum")) { // aluminum does not have a gauge listed on the build sheet
            String[] matInfoParts = matInfo.split(",");
            matInfo = matInfoParts[0] + matInfoParts[2];
        }
        return matInfo;
    }

    /**
     * Keyed by the resolved name, so a material given as a parameter is looked up by its value.
     */
    public String getPOS3000MaterialName() {
        return MetalType.POS3000MetalNames.get(getMaterialName());
    }

    public String getPOS3000MaterialSecondaryName() {
        return MetalType.POS3000MetalSecondaryNames.get(getMaterialName());
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * Stores the metal type's simple name.
     */
    public void setMaterial(MetalType.METAL_TYPE material) {
        this.material = material.getSimpleName();
    }

    public String getThicknessStr() {
        return thicknessStr;
    }

    /**
     * MetalThickness, set up for the resolved material, maps the parsed thickness's text to a
     * label; when it has no label, the number text itself is returned. An unknown material type
     * gives Metal Type Error, and a bad thickness formula gives Thickness Error.
     */
    public String getThicknessForQuote() {
        try {
            MetalThickness mt = new MetalThickness();
            mt.setType(getMaterialName());

            try {
                String thickStr = mt.getLabel(parser.getLastParameterSubSet().parse(thicknessStr).toString());

                if (thickStr == null) {
                    return parser.getLastParameterSubSet().parse(thicknessStr).toString();
                } else {
                    return thickStr;
                }
            } catch (BadFormulaException ex) {
                return "Thickness Error";
            }

        } catch (InvalidOperatorException ex) {
            return "Metal Type Error";
        }
    }

    /**
     * Value from the last onParserModified, not a fresh parse of thicknessStr.
     */
    public double getThickness() {
        return thickness;
    }

    public float getThicknessF() {
        return (float) thickness;
    }

    /**
     * Stores the expression and reparses it at once through onParserModified, which also refreshes
     * colour and treatments.
     */
    public void setThickness(String thickness) {
        this.thicknessStr = thickness;
        onParserModified(parser);
    }

    /**
     * Defaults to Cold Rolled Steel, thickness 0 and No Finish. The new parser is assigned
     * directly, so this object is not its listener until setParser is called.
     */
    public MetalInfo() {
        material = "Cold Rolled Steel";
        thicknessStr = "0";
        parser = new Parser();
        // treatments must exist before setNoColor, since onParserModified can add or remove
        // treatments.
        treatments = new ArrayList<>();
        setNoColor();
    }

    public MetalInfo(String material, String thickness) {
        this.material = material;
        this.thicknessStr = thickness;
        parser = new Parser();
        treatments = new ArrayList<>();
        setNoColor();
    }

    /**
     * The parser is set first because setFinish resolves the colour through it; an unacceptable
     * colour falls back to No Finish instead of throwing.
     */
    public MetalInfo(String material, String color, String thickness, Parser parser) {
        this.material = material;
        this.thicknessStr = thickness;
        treatments = new ArrayList<>();
        setParser(parser);
        try {
            setFinish(color);
        } catch (InvalidFinishException | BadFormulaException ex) {
            setNoColor();
        }

    }

    /**
     * Copies the cached thickness and Color instead of reparsing, gives the copy its own
     * treatments list, and registers the copy as another listener on the same parser.
     */
    public MetalInfo(MetalInfo metal) {
        this.material = metal.material;
        this.thicknessStr = metal.thicknessStr;
        setParser(metal.getParser());
        this.colorStr = metal.getColorStr();
        this.color = metal.color;
        this.thickness = metal.thickness;
        this.treatments = new ArrayList<>(metal.treatments);
    }

    public MetalInfo copy() {
        return new MetalInfo(this);
    }

    /**
     * Reads the material, color and thickness attributes and builds through the four-argument
     * constructor; a null parser is replaced by a new one. importV3, importV4 and importV5 do the
     * same.
     */
    public static MetalInfo importV2(Element doc, Parser parser) throws BadFormulaException {
        if (parser == null) {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");
        return new MetalInfo(material, color, thickness, parser);
    }

    public static MetalInfo importV3(Element doc, Parser parser) throws BadFormulaException {
        if (parser == null) {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");
        return new MetalInfo(material, color, thickness, parser);
    }

    public static MetalInfo importV4(Element doc, Parser parser) throws BadFormulaException {
        if (parser == null) {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");
        return new MetalInfo(material, color, thickness, parser);
    }

    public static MetalInfo importV5(Element doc, Parser parser) throws BadFormulaException {
        if (parser == null) {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");
        return new MetalInfo(material, color, thickness, parser);
    }

    /**
     * Expects material, thickness and color keys, since toString is called on each value;
     * treatments is optional and must hold a list of strings.
     */
    public static MetalInfo importYAML(Map<String, Object> attributeMap, Parser parser) {
        if (parser == null) {
            parser = new Parser();
        }

        MetalInfo metal = new MetalInfo();
        metal.setParser(parser);
        // Fields are set directly, without recalculation; setFinish below triggers
        // onParserModified, which then parses the thickness.
        String material = attributeMap.get("material").toString();
        metal.material = material;
        String thickness = attributeMap.get("thickness").toString();
        metal.thicknessStr = thickness;
        String color = attributeMap.get("color").toString();
        try {
            metal.setFinish(color);
        } catch (InvalidFinishException | BadFormulaException ex) {
            metal.setNoColor();
        }
        if (attributeMap.containsKey("treatments")) {
            // Each entry passes through addTreatment, so nulls and repeats are dropped.
            metal.importTreatments((List<String>) attributeMap.get("treatments"));
        }
        return metal;
    }

    public void importTreatments(List<String> treatments) {
        for (String treatment : treatments) {
            addTreatment(treatment);
        }
    }

    /**
     * The LinkedHashMap keeps the order material, color, thickness, treatments, and treatments
     * appears only when there are some. Values are written unresolved under the keys importYAML
     * reads.
     */
    public void exportPD(Map<String, Object> parentMap) {

        Map<String, Object> metalInfo = new LinkedHashMap<>();
        metalInfo.put("material", material);
        exportColor(metalInfo);
        metalInfo.put("thickness", thicknessStr);

        if (treatments.size() > 0) {
            exportTreatments(metalInfo);
        }
        parentMap.put("MetalInfo", metalInfo);
    }

    /**
     * Exports a copy of the stored treatment strings, so later changes to this object do not alter
     * the exported list.
     */
    public void exportTreatments(Map<String, Object> metalInfoMap) {
        List<String> treatmentsList = new ArrayList<>();
        for (String t : treatments) {
            treatmentsList.add(t);
        }
        if (treatmentsList.size() > 0) {
            metalInfoMap.put("treatments", treatmentsList);
        }
    }

    /**
     * Runs in three steps on each parser change: reparse the thickness with p, using 0 on failure;
     * re-resolve the cached Color; and sync treatments from the chem film, passivation, tin
     * plating and tumbler parameters. The colour step resolves through the stored parser field,
     * not p.
     */
    @Override
    public void onParserModified(Parser p) {

        try {
            thickness = p.getLastParameterSubSet().parse(thicknessStr);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Thickness: " + thicknessStr);
            Logger.getInstance().addEntry("minor", ex.getMessage());
            thickness = 0;
        }

        try {
            if (MelrivelPowderColor.powderColors.containsKey(colorStr)) {
                color = MelrivelPowderColor.powderColors.get(colorStr);
            } else {
                String s = parser.getLastParameterSubSet().parseParams(colorStr, true, false);
                // Use Default resolves through the root parser's Default Color parameter.
                if (s.equals("Use Default")) {
                    s = parser.getRootParser().getLastParameterSubSet().parseParams("Default Color", true, false);
                }
                // A name with no entry leaves color null.
                color = MelrivelPowderColor.powderColors.get(s);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Color: " + colorStr);
            Logger.getInstance().addEntry("minor", ex.getMessage());
            color = MelrivelPowderColor.powderColors.get("No Finish");
        }

        try {
            // A value of 1 adds the treatment and 0 removes it; any other value, such as the
            // unresolved parameter name, leaves the list as it is.
            String val = p.getLastParameterSubSet().parseAllLevelOfParams(ParameterStrings.CHEM_FILM, false, false);
            if (val.equals("1")) {
                addTreatment(TREATMENT_TYPE.CHEM_FILM.toString());
            } else if (val.equals("0")) {
                removeTreatment(TREATMENT_TYPE.CHEM_FILM.toString());
            } else if (val.equals(ParameterStrings.CHEM_FILM) && hasChemFilmed()) {
                // we do not have a value yet, so keep this a sure thing...
            }

            val = p.getLastParameterSubSet().parseAllLevelOfParams(ParameterStrings.PASSIVATION, false, false);
            // Passivation is read as a number instead: 0.5 or less, e.g. 0.4, removes it; above
            // 0.5, e.g. 1, adds it; NaN leaves it unchanged.
            double valD = p.getLastParameterSubSet().parse(val);
            if (!Double.isNaN(valD)) {
                if (valD <= 0.5) {
                    removeTreatment(TREATMENT_TYPE.PASSIVATION.toString());
                } else {
                    addTreatment(TREATMENT_TYPE.PASSIVATION.toString());
                }
            }

            val = p.getLastParameterSubSet().parseAllLevelOfParams(ParameterStrings.TIN_PLATING, false, false);
            if (val.equals("1")) {
                addTreatment(TREATMENT_TYPE.TIN_PLATING.toString());
            } else if (val.equals("0")) {
                removeTreatment(TREATMENT_TYPE.TIN_PLATING.toString());
            } else if (val.equals(ParameterStrings.TIN_PLATING) && hasTinPlated()) {
                // we do not have a value yet, so keep this a sure thing...
            }

            val = p.getLastParameterSubSet().parseAllLevelOfParams(ParameterStrings.TUMBLER, false, false);
            if (val.equals("1")) {
                addTreatment(TREATMENT_TYPE.TUMBLER_FINISH.toString());
            } else if (val.equals("0")) {
                removeTreatment(TREATMENT_TYPE.TUMBLER_FINISH.toString());
            } else if (val.equals(ParameterStrings.TUMBLER) && hasTumblerFinish()) {
                // we do not have a value yet, so keep this a sure thing...
            }
        } catch (BadFormulaException ex) {
            // A formula error in one treatment stops the remaining treatment checks, so later
            // treatments keep their previous state.
            Logger.getInstance().addEntry("minor", "Bad treatments");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

    }

    @Override
    public boolean deferRecalcToLast() {
        return false;
    }

    /**
     * Every instance hashes to the same value, which stays consistent with equals whatever fields
     * it compares.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        return hash;
    }

    /**
     * Two instances are equal when their material and thickness text match; colour, treatments and
     * parser are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MetalInfo other = (MetalInfo) obj;
        if ((this.material == null) ? (other.material != null) : !this.material.equals(other.material)) {
            return false;
        }
        return (this.thicknessStr == null) ? (other.thicknessStr == null) : this.thicknessStr.equals(other.thicknessStr);
    }

}
