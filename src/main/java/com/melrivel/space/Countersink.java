/*
 * Models a countersunk hole as an angle, a top diameter, a body diameter and a screw size, and
 * checks it against a static table of standard angle and screw pairs. Geometry methods turn these
 * values and a metal thickness into ring widths, cone depths and the hole radius at the bottom
 * face, which are used to snap a circle to the nearest standard size or to resize its cutout.
 * Instances are built from a screw, a legacy object, an attribute map or measured diameters, and
 * are written back through an ordered attribute map or as an SVG circle. The custom flag decides
 * whether the body diameter is exported and whether the circle radius may be set freely, while
 * isCustomCSK recomputes that status from the table.
 */
package com.melrivel.space;

import com.itextpdf.text.BaseColor;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.legacy.Countersink_v7;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to store the countersink information for a circle object.
 */
public class Countersink {

    /**
     * Drill colour codes; getColorCode picks one from the countersink angle.
     */
    public static enum TOOL_COLORS {

        ORANGE, WHITE, BLUE, YELLOW, NO_COLOR_CODE;

        /**
         * The switch is on the constant this method is called on, so the result depends only on
         * that constant; NO_COLOR_CODE falls to the default branch, logs an error and yields
         * black.
         */
        public BaseColor getBaseColorFromEnum(TOOL_COLORS color) {
            switch (this) {
                case ORANGE:
                    return new BaseColor(BaseColor.ORANGE.getRGB());
                case WHITE:
                    // In the iText form WHITE becomes dark gray, while getColorFromEnum gives true
                    // white for the same constant.
                    return new BaseColor(BaseColor.DARK_GRAY.getRGB());
                case BLUE:
                    return new BaseColor(BaseColor.BLUE.getRGB());
                case YELLOW:
                    return new BaseColor(BaseColor.YELLOW.getRGB());
                default:
                    Logger.getInstance().addEntry("error", "New Tool Color Was Added but not filled in");
                    return new BaseColor(BaseColor.BLACK.getRGB());
            }
        }

        /**
         * AWT counterpart of getBaseColorFromEnum; ORANGE is a custom RGB value rather than
         * Color.ORANGE.
         */
        public Color getColorFromEnum(TOOL_COLORS color) {
            switch (this) {
                case ORANGE:
                    return new Color(255, 90, 1);
                case WHITE:
                    return Color.WHITE;
                case BLUE:
                    return Color.BLUE;
                case YELLOW:
                    return Color.YELLOW;
                default:
                    Logger.getInstance().addEntry("error", "New Tool Color Was Added but not filled in");
                    return Color.BLACK;
            }
        }
    }

	// class variables
    public static final CopyOnWriteArrayList<Countersink> countersinks;
    /**
     * The three cone angles, in degrees, that occur in the standard table.
     */
    public static final CopyOnWriteArrayList<Double> angleValues;
    /**
     * Screw labels in the same order as the table entries; a label such as "#4" appears once per
     * angle that offers it.
     */
    public static final CopyOnWriteArrayList<String> screwValues;

	// object variables
    private Value angle;
    /**
     * Diameter at the metal surface, where the cone is widest.
     */
    private Value topDiameter;
    /**
     * Diameter of the straight shaft below the cone; export writes it only for custom
     * countersinks.
     */
    private Value bodyDiameter;
    private Value screwSize;
    private Parser parser;
    private boolean metric;
    /**
     * Stored custom status; it can disagree with isCustomCSK until conversionsAfterImport or a
     * constructor sets it.
     */
    private boolean custom;

    static {
        // The table must be filled before any lookup, because isCustomCSK, similar-based matching
        // and getClosestStandardCsk all scan it. Entry order matters: getClosestStandardCsk keeps
        // the earlier entry on a tie, and makeCountersink with measured values takes the first
        // similar entry.
        countersinks = new CopyOnWriteArrayList<Countersink>();
        // ---------------
        // for 100 degree countersinks
        // ---------------
        countersinks.add(makeCountersink(new AngleModelPair(100.0, "#2")));
        countersinks.add(makeCountersink(new AngleModelPair(100.0, "#4")));
        countersinks.add(makeCountersink(new AngleModelPair(100.0, "#6")));
        countersinks.add(makeCountersink(new AngleModelPair(100.0, "#8")));
        // ---------------
        // for 90 degree countersinks
        // ---------------
        countersinks.add(makeCountersink(new AngleModelPair(90.0, "#M3")));
        countersinks.add(makeCountersink(new AngleModelPair(90.0, "#M4")));
        countersinks.add(makeCountersink(new AngleModelPair(90.0, "#M5")));
        countersinks.add(makeCountersink(new AngleModelPair(90.0, "#M6")));
        // ---------------
        // for 82 degree countersinks
        // ---------------
        countersinks.add(makeCountersink(new AngleModelPair(82.0, "#2")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0, "#4")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0, "#6")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0, "#8")));
        countersinks.add(makeCountersink(new AngleModelPair(82.0, "#10")));

        // Unlike the table entries, these lists are built after the table and are not read
        // anywhere in this class.
        angleValues = new CopyOnWriteArrayList<Double>();
        angleValues.add(100.0);
        angleValues.add(90.0);
        angleValues.add(82.0);

        screwValues = new CopyOnWriteArrayList<String>();
        screwValues.add("#2");
        screwValues.add("#4");
        screwValues.add("#6");
        screwValues.add("#8");
        screwValues.add("#M3");
        screwValues.add("#m4");
        screwValues.add("#M5");
        screwValues.add("#M6");
        screwValues.add("#2");
        screwValues.add("#4");
        screwValues.add("#6");
        screwValues.add("#8");
        screwValues.add("#10");
    }

    public Parser getParser() {
        return parser;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    public void setBodyDiameter(Value bodyDiameter) {
        this.bodyDiameter = bodyDiameter;
    }

    public Value getAngle() {
        return angle;
    }

    public void setAngle(Value angle) {
        this.angle = angle;
    }

    /**
     * A custom countersink keeps its size and accepts a new body diameter only within range.
     * Example: top 0.5, angle 90, height 0.1 gives a ring width of 0.1, so diameters from 0.3 to
     * 0.5 are accepted, and a radius of 0.2 (diameter 0.4) is taken. Out-of-range input is ignored
     * without notice.
     */
    public void updateBodyRadius(double newCutoutRadius, double height) {
        if (isCustom() || isCustomCSK()) {
            // verify that the radius isn't smaller that the body or larger than the top diameter
            double bodyDiam = newCutoutRadius * 2;
            if ((bodyDiam <= topDiameter.getVal())
                    && (bodyDiam >= topDiameter.getVal() - (getRingWidth(height) * 2))) {
                // The radius is doubled again because the stored field is a diameter.
                getBodyDiameter().setVal(newCutoutRadius * 2);
            }
        } else {
            //   get the closest standard size to the chosen diameter.
            //   and set Countersink to that size
            Countersink closestStandard = getClosestStandardCsk(height, newCutoutRadius);
            // Copies are taken so this countersink never shares Value objects with the static
            // table entry.
            setAngle(closestStandard.angle.copy());
            setScrewSize(closestStandard.screwSize.copy());
            this.topDiameter = closestStandard.topDiameter.copy();
            this.bodyDiameter = closestStandard.bodyDiameter.copy();
        }
    }

    public TOOL_COLORS getColorCode() {
        TOOL_COLORS colorCode = null;
        // Angles are compared within Constants.eps; 120 maps to YELLOW even though no table entry
        // uses that angle.
        if (ScalarMath.equalAsPrimitives(angle.getVal(), 100, Constants.eps)) {
            colorCode = TOOL_COLORS.ORANGE;
        } else if (ScalarMath.equalAsPrimitives(angle.getVal(), 90, Constants.eps)) {
            colorCode = TOOL_COLORS.WHITE;
        } else if (ScalarMath.equalAsPrimitives(angle.getVal(), 82, Constants.eps)) {
            colorCode = TOOL_COLORS.BLUE;
        } else if (ScalarMath.equalAsPrimitives(angle.getVal(), 120, Constants.eps)) {
            colorCode = TOOL_COLORS.YELLOW;
        } else {
            Logger.getInstance().addEntry("error", "programmer missed an angle case");
            colorCode = TOOL_COLORS.NO_COLOR_CODE;
        }
        return colorCode;
    }

    /**
     * Horizontal width the cone cuts at depth metalThickness, equal to thickness times
     * tan(angle/2). Example: 90 degrees and 0.06 give 0.06·tan 45° = 0.06. The result is not
     * capped at the full ring.
     */
    public double getRingWidth(double metalThickness) {
        return metalThickness * Math.tan(Math.toRadians(0.5 * getAngle().getVal()));

    }

    /**
     * Once the metal is thicker than the cone depth, the cone ends at the body radius, so the
     * width is capped at top radius minus body radius.
     */
    public double getActualRingWidth(double metalThickness) {
        double ringWidthInMetal = getRingWidth(metalThickness);
        double ringWidth = getRingWidth();
        // use the smaller of the ring width in the metal and the full ring width
        return ringWidthInMetal > ringWidth ? ringWidth : ringWidthInMetal;
    }

    // we'll need to be able to provide this without a thickness
    public double getRingWidth() {
        // Full ring width, independent of thickness; getActualRingWidth uses it as the cap.
        return getTopRadiusD() - getBodyRadiusD();

    }

    public boolean isMetric() {
        return metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public Value getScrewSize() {
        return screwSize;
    }

    public void setScrewSize(Value screwSize) {
        this.screwSize = screwSize;
    }

    public Value getTopDiameter() {
        return topDiameter;
    }

    /**
     * Looks up the table top diameter for the current angle and screw size.
     */
    private void initTopDiameter() {
        AngleModelPair pair = new AngleModelPair(this.angle.getVal(), screwSize.getValStr());
        initTopDiameter(pair);
    }

    private void initTopDiameter(AngleModelPair pair) {
        // Starts at 1.0 and keeps that value when the table has no entry (NaN), so callers must
        // not treat 1.0 as a looked-up size.
        topDiameter = new Value(1.0, angle.getParser());
        Double d = pair.getTopDiameter();
        if (!d.isNaN()) {
            topDiameter.setValStr(d);
        }
    }

    private void initTopDiameter(Countersink_v7 oldCS) {
        topDiameter = new Value(1.0, angle.getParser());
        AngleModelPair pair = new AngleModelPair(this.angle.getVal(), screwSize.getValStr());
        Double d = pair.getTopDiameter();
        if (!d.isNaN()) {
            topDiameter.setValStr(d);
        } else {
            // Legacy fallback: the old object stored an outer radius, so it is doubled into a
            // diameter.
            topDiameter = new Value(oldCS.getOuterRadius().multiply(2.0));
        }
    }

    public Value getTopRadius() {
        return new Value(0.5 * topDiameter.getVal(), topDiameter.getParser());
    }

    public double getTopRadiusD() {
        return 0.5 * topDiameter.getVal();
    }

    public Value getBodyDiameter() {
        return bodyDiameter;
    }

    private Value getDefaultTopDiameter() {
        AngleModelPair pair = new AngleModelPair(this.angle.getVal(), screwSize.getValStr());
        return getDefaultTopDiameter(pair);
    }

    /**
     * Unlike initTopDiameter, a NaN from the table is stored as is; the Screw constructor checks
     * for it and falls back to the head diameter.
     */
    private Value getDefaultTopDiameter(AngleModelPair pair) {
        Value defaultTopDiameter = new Value(0.0, angle.getParser());
        defaultTopDiameter.setValStr(pair.getTopDiameter());
        return defaultTopDiameter;
    }

    private Value getDefaultBodyDiameter() {
        AngleModelPair pair = new AngleModelPair(this.angle.getVal(), screwSize.getValStr());
        return getDefaultBodyDiameter(pair);
    }

    private Value getDefaultBodyDiameter(AngleModelPair pair) {
        Value defaultBodyDiameter = new Value(0.0, angle.getParser());
        // get the body diameter from the countersink
        Double d = pair.getBodyDiameter();
        // With no table entry, the thread diameter for the screw label is used; if that label is
        // unknown too, the diameter stays at 0.0.
        if (d.isNaN()) {
            if (Screw.threadDiams.containsKey(screwSize.getValStr())) {
                defaultBodyDiameter.setValStr(Screw.threadDiams.get(screwSize.getValStr()));
            }
        } else {
            defaultBodyDiameter.setValStr(d);
        }
        return defaultBodyDiameter;
    }

    public Value getBodyRadius() {
        return new Value(0.5 * bodyDiameter.getVal(), bodyDiameter.getParser());
    }

    public double getBodyRadiusD() {
        return 0.5 * bodyDiameter.getVal();
    }

    public double getDefaultBodyRadiusD() {
        return 0.5 * getDefaultBodyDiameter().getVal();
    }

    public double getCutoutRadiusAt(double metalThickness) {
        // Radius of the hole at the bottom face of the metal. Example: top radius 0.25, body
        // radius 0.1, angle 90: thickness 0.06 gives 0.25 − 0.06 = 0.19, while thickness 0.2 is
        // capped at ring width 0.15 and gives 0.1, the body radius.
        double x = getActualRingWidth(metalThickness);
        double cutoutRad = getTopRadiusD() - x;
        return cutoutRad;
    }

    public boolean isValidForMetal(double metalThickness) {
        // Valid only when the metal is thicker than the full cone depth from calcQ, so the cone
        // never cuts through the bottom face.
        return ScalarMath.greaterThan(metalThickness, Math.abs(calcQ()));
    }

    public boolean isValidForMetal(double metalThickness, double Q) {
        return ScalarMath.greaterThan(metalThickness, Math.abs(Q));
    }

    /**
     * Cone depth needed to go from the top radius down to the body radius: (R − r)/tan(angle/2).
     */
    public double calcQ() {
        double r = getBodyRadiusD();
        double R = getTopRadiusD();
        double theta = getAngle().getVal() / 2;

        // Example: R 0.25, r 0.1 and 90 degrees give 0.15/tan 45° = 0.15.
        return (R - r) / Math.tan(Math.toRadians(theta));
    }

    public Countersink() {
        // Every field stays null, so geometry, export and equality calls need values set first.
        angle = null;
        topDiameter = null;
        bodyDiameter = null;
        screwSize = null;
        parser = null;
        custom = false;
    }

    public Countersink(Parser p) {
        // Each field gets an empty Value on the shared parser; makeCountersink and importYAML fill
        // them in afterwards.
        angle = new Value(p);
        topDiameter = new Value(p);
        bodyDiameter = new Value(p);
        screwSize = new Value(p);
        parser = p;
        custom = false;
    }

    public Countersink(Screw flatScrew) throws BadFormulaException {
        // The parser must be set before initScrewSize, which builds the size Value with it.
        this.angle = new Value(flatScrew.getAngle());
        this.parser = flatScrew.getParser();
        initScrewSize(flatScrew);
        // set the default values
        this.topDiameter = getDefaultTopDiameter();
        // NaN means the angle and screw pair is not in the table, so the screw's own head diameter
        // is used.
        if (Double.isNaN(topDiameter.getVal())) {
            topDiameter = flatScrew.getHeadDiam();
        }
        this.bodyDiameter = getDefaultBodyDiameter();
        // Custom is derived by matching against the table, not taken from the screw.
        this.custom = isCustomCSK();
    }

    public Countersink(Countersink other) {
        // The parser is shared; each Value is wrapped in a new Value built from the other's.
        parser = other.getParser();
        angle = new Value(other.getAngle());
        screwSize = new Value(other.getScrewSize());
        metric = other.isMetric();
        topDiameter = new Value(other.getTopDiameter());
        bodyDiameter = new Value(other.getBodyDiameter());
        custom = other.custom;
    }

    public Countersink(Countersink_v7 oldCS) {
        parser = oldCS.getParser();
        angle = new Value(oldCS.getAngle());
        screwSize = new Value(oldCS.getScrewSize());
        metric = oldCS.isMetric();
        // Tries the table first, then falls back to the legacy outer radius; the body diameter
        // always comes from defaults.
        initTopDiameter(oldCS);
        bodyDiameter = getDefaultBodyDiameter();
        custom = false;
    }

    public Countersink copy() {
        return new Countersink(this);
    }

	// file export()
    public Map<String, Object> exportPD() {
        // LinkedHashMap keeps the key order topDiameter, bodyDiameter, screwSize, angle, custom in
        // the output.
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        exportTopDiameter(attributeMap);
        // Standard countersinks omit the body diameter because setBodyDiameter recomputes it from
        // defaults on import.
        if (custom) {
            exportBodyDiameter(attributeMap);
        }
        exportScrewSize(attributeMap);
        exportAngle(attributeMap);
        exportCustom(attributeMap);
        return attributeMap;
    }

    public void exportTopDiameter(Map<String, Object> attributeMap) {
        if (topDiameter != null) {
            attributeMap.put("topDiameter", topDiameter.exportPD());
        }
    }

    public void exportBodyDiameter(Map<String, Object> attributeMap) {
        if (bodyDiameter != null) {
            attributeMap.put("bodyDiameter", bodyDiameter.exportPD());
        }
    }

    public void exportAngle(Map<String, Object> attributeMap) {
        if (angle != null) {
            attributeMap.put("angle", angle.exportPD());
        }
    }

    public void exportScrewSize(Map<String, Object> attributeMap) {
        if (screwSize != null) {
            attributeMap.put("screwSize", screwSize.exportPD());
        }
    }

    private void exportCustom(Map<String, Object> attributeMap) {
        if (this.custom) {
            // The key is written only when true; on import a missing key leaves custom false.
            attributeMap.put("custom", custom);
        }
    }

	//file import()
    public static Countersink importYAML(Map<String, Object> attributeMap, Parser parser) {
        Countersink cs = null;
        if (attributeMap.containsKey("topDiameter")) {
            cs = new Countersink(parser);
            importHelperYAML(cs, attributeMap, parser);
        } else {
            Logger.getInstance().addEntry("minor", "failed to import countersink topDiameter");
        }
        return cs;
    }

    public void importTopDiameterYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        // A usable angle and screw pair takes its top diameter from the table and ignores the
        // stored one; otherwise the stored value is read.
        if (validAngleModelPair(angle, screwSize)) {
            initTopDiameter();
        } else {
            importTopDiameterFromYAMLMap(attributeMap, parser);
        }
    }

    public void importScrewSizeYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("screwSize")) {
            // Upper-casing makes a stored "#m4" match the table label "#M4".
            screwSize = new Value(attributeMap.get("screwSize").toString().toUpperCase(), parser);
        }
    }

    private void importCustomYAML(Map<String, Object> attributeMap) {
        if (attributeMap.containsKey("custom")) {
            custom = Boolean.parseBoolean(attributeMap.get("custom").toString());
        }
    }

    public void importAngleYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("angle")) {
            angle = new Value(attributeMap.get("angle").toString(), parser);
        }
    }

    private void importTopDiameterFromYAMLMap(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("topDiameter")) {
            // Leaves topDiameter unchanged when the key is absent.
            topDiameter = new Value(attributeMap.get("topDiameter").toString(), parser);
        }
    }

    public static void importHelperYAML(Countersink cs, Map<String, Object> attributeMap, Parser parser) {
        cs.setParser(parser);
        // best effort
        try {
            // Angle and screw size must be read before the top diameter, because
            // importTopDiameterYAML uses them to choose between table and map. A
            // BadFormulaException skips all later steps and leaves cs partly filled.
            cs.importAngleYAML(attributeMap, parser);
            cs.importScrewSizeYAML(attributeMap, parser);
            cs.importTopDiameterYAML(attributeMap, parser);
            cs.importCustomYAML(attributeMap);
            // Custom countersinks have the stored top diameter written over any table value read a
            // step earlier.
            if (cs.isCustom()) {
                cs.importTopDiameterFromYAMLMap(attributeMap, parser);
            }
            // Runs last because the default body diameter depends on the angle and screw size read
            // above.
            setBodyDiameter(cs, attributeMap, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "unable to import Countersink from " + attributeMap.toString());
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
    }

    private static void setBodyDiameter(Countersink cs, Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        if (attributeMap.containsKey("bodyDiameter")) {
            cs.bodyDiameter = new Value(attributeMap.get("bodyDiameter").toString(), parser);
        } else {
            // No stored body diameter means a standard size, so the table or thread diameter is
            // used.
            cs.bodyDiameter = cs.getDefaultBodyDiameter();
        }
    }

    public void conversionsAfterImport() {
        // For files older than format 9.5, the stored custom flag is replaced by the table
        // comparison from isCustomCSK.
        if (Constants.PDFileVersion < 9.5) {
            // old files had bad logic for the custom diameters of these.  I was saying they weren't custom when they were, so now I need to fix the defaults
            this.custom = isCustomCSK();
        }
    }

    private static boolean validAngleModelPair(Value angle, Value screwSize) {
        // Requires a valid, non-zero angle and a non-empty screw size whose value is non-zero;
        // otherwise the top diameter is read from the map.
        return Value.validate(angle)
                && !ScalarMath.equalAsPrimitives(angle.getVal(), 0) && Value.valStrNotNullOrEmpty(screwSize)
                && !ScalarMath.equalAsPrimitives(screwSize.getVal(), 0);
    }

	// object methods

    private void initScrewSize(Screw flatScrew) throws BadFormulaException {
        // Screw labels in the table start with "#", so the thread text is reduced to the size part
        // and prefixed.
        String size = "";
        // get the screw size by looking at the thread type

        String thread = flatScrew.getThread();
        String threadUpper = thread.toUpperCase();
        // Metric threads keep the whole trimmed string, so "m3" becomes "#M3".
        if (threadUpper.contains("M")) {
            size = threadUpper.trim();
        } else {
            // Other threads keep the part before the first dash, so "6-32" becomes "#6".
            size = threadUpper.split("-")[0].trim();
        }
        size = "#" + size;
        screwSize = new Value(size, this.parser);
    }

    static Countersink makeCountersink(AngleModelPair angleModelPair) {
        // Each table entry gets its own Parser.
        Countersink cs = new Countersink(new Parser());
        cs.getAngle().setValStr(angleModelPair.getAngle());
        try {
            // A label that cannot be parsed is logged and the entry is still built, with top and
            // body diameters looked up from the pair.
            cs.getScrewSize().setValStr(angleModelPair.getModel());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not read screwSize string");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        cs.initTopDiameter(angleModelPair);
        cs.bodyDiameter = cs.getDefaultBodyDiameter(angleModelPair);
        return cs;
    }

    /**
     * A countersink of the given top and body diameters and angle in degrees, as measured on a
     * part. When a table entry is similar it takes that entry's screw size; otherwise it is custom.
     */
    public static Countersink makeCountersink(double topDiameter, double bodyDiameter, double angle, Parser parser) {
        Countersink cs = new Countersink(parser);
        cs.getAngle().setValStr(angle);
        cs.getTopDiameter().setValStr(topDiameter);
        cs.getBodyDiameter().setValStr(bodyDiameter);
        // Matching uses only the angle and top diameter (see similar), so the measured body
        // diameter does not affect which entry is found.
        Optional<Countersink> standard = countersinks.stream().filter(cs::similar).findFirst();
        standard.ifPresent(standardCsk -> cs.setScrewSize(standardCsk.screwSize.copy()));
        // With no match the screw size stays the empty Value from the Parser constructor.
        cs.custom = !standard.isPresent();
        return cs;
    }

    @Override
    public Countersink clone() throws CloneNotSupportedException {
        // The new Values from the Parser constructor are replaced at once by clones of this
        // object's fields.
        Countersink cs = new Countersink(this.getParser());
        cs.parser = parser;
        cs.angle = angle.clone();
        cs.screwSize = screwSize.clone();
        cs.topDiameter = topDiameter.clone();
        cs.bodyDiameter = bodyDiameter.clone();
        cs.metric = metric;
        cs.custom = custom;
        return cs;
    }

    public boolean canSetCircleRadius() {
        // The stored flag, not the table check, decides whether the circle radius may be edited.
        return custom;
    }

    /**
     * Uses the table check rather than the stored flag. Custom sizes read like "90.0° 0.5000Ø
     * 0.2000Ø", with grouping commas for large values; standard sizes give the angle string, a
     * degree sign and the screw label.
     */
    @Override
    public String toString() {
        // have different strings for standard or custom sizes
        if (isCustomCSK()) {
            // 4 decimals for the diameters
            String topDiam = String.format("%1$,.4f", topDiameter.getVal());
            String bodyDiam = String.format("%1$,.4f", bodyDiameter.getVal());
            String angleStr = String.format("%1$,.1f", angle.getVal());
            return angleStr + "\u00B0" + " " + topDiam + "\u00D8" + " " + bodyDiam + "\u00D8";

        }
        // else its a standard size
        return angle.getValStr() + "\u00B0" + " " + screwSize.getValStr();
    }

    @Override
    public int hashCode() {
        // Combines only the angle and screw size, the same two fields that equals compares.
        int hash = 3;
        hash = 59 * hash + (this.angle != null ? this.angle.hashCode() : 0);
        hash = 59 * hash + (this.screwSize != null ? this.screwSize.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Countersink other = (Countersink) obj;
        // Angles are equal within Constants.eps and screw labels must match exactly; this returns
        // false whenever this angle or screw size is null.
        if ((this.angle != null)
                && (ScalarMath.equalAsPrimitives(this.angle.getVal(), other.angle.getVal(), Constants.eps))) {
            if ((this.screwSize != null) && (this.screwSize.getValStr().equals(other.screwSize.getValStr()))) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Equality for table matching: angle within Constants.eps and top diameter within
     * Constants.standardCskDiameterTolerance; body diameter and screw size are not compared.
     */
    public boolean similar(Countersink other) {
        // same angles
        // same top diameters
        // everything else will automatically be the same.
        if (ScalarMath.equal(this.angle.getVal(), other.angle.getVal(), Constants.eps)) {
            if (ScalarMath.equal(this.topDiameter.getVal(), other.topDiameter.getVal(), Constants.standardCskDiameterTolerance)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isCustomCSK() {
        // Custom means no table entry is similar to this one.
        return countersinks.stream().noneMatch(templateCSK -> templateCSK.similar(this));
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public static Circle setCSKToClosestSize(Circle c) {
        // Uses the circle's current radius and metal thickness as the target; a copy is stored so
        // the circle never holds a table object.
        double cutoutRadius = c.getRadiusD(true);
        double height = c.getMetalThickness();
        Countersink closestCSK = getClosestStandardCsk(height, cutoutRadius);
        // make a copy of the countersink, don't point to the same one
        c.setCountersink(closestCSK.copy());
        return c;
    }

    public static Countersink getClosestStandardCsk(double height, double cutoutRadius) {
        // Linear scan starting from the first entry; a later entry wins only when strictly closer,
        // so ties keep the earlier one.
        Countersink closestCSK = Countersink.countersinks.get(0);

        for (Countersink csk : Countersink.countersinks) {
            // find the cutout radius of each CSK at the given height
            // grab the closest one
            double bodyRadius = csk.getCutoutRadiusAt(height);
            // The current best entry's radius is recomputed on each pass rather than cached.
            double closestBodyRadius = closestCSK.getCutoutRadiusAt(height);
            // Example: at height 0.06, target 0.19 and entry radii 0.20 and 0.18 tie at 0.01, so
            // the first of the two is kept.
            if (Math.abs(bodyRadius - cutoutRadius) < Math.abs(closestBodyRadius - cutoutRadius)) {
                closestCSK = csk;
            }
        }
        return closestCSK;
    }

    public void setActualCutoutDiamOnCircle(Circle c) {
        MetalInfo metal = c.getMetal();
        if (null != metal) {
            // Reads the circle's own countersink, not this one; with metal, the radius is the
            // cutout radius at the bottom face.
            c.setRadiusD(c.getCountersink().getCutoutRadiusAt(metal.getThickness()));
        } else {
            // Without metal information the body radius is used.
            c.setRadiusD(c.getCountersink().getBodyRadiusD());
        }
    }

    // warning this is the cutout showing the whole CSK, for silkscreen export
    /**
     * <p>
     * Exports to SVG a circle at the top radius of the countersink, for
     * silkscreen export.</p>
     *
	 * @param doc {@code Document} Base document element to export
     * @param alignType {@code SILKSCREEN_ALIGNMENT_TYPE} Type to align the
     * element with respect to the metal (unused parameter)
     * @param drawable2D {@code IsDrawable2D} the drawable (unused parameter)
     * @param option {@code SVGExportOption} Whether the export is for Adobe
     * and whether it is for presentation
     * @return {@code Element}
     */
    public Element exportToSVG(Document doc, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType,
            IsDrawable2D drawable2D, SVGExportOption option) {
        Element eThing = doc.createElement("circle");
        eThing.setAttribute("cx", "0");
        eThing.setAttribute("cy", "0");
        // Locale.ROOT keeps a dot as the decimal mark whatever the default locale.
        eThing.setAttribute("r", String.format(Locale.ROOT, "%f", getTopRadiusD()));

        // Adobe export needs explicit inch units on the stroke width; other targets get a bare
        // number.
        String units = option.isExportToAdobe() ? "in" : "";
        Color color = option.isExportForPresentation() ? Color.gray : Color.BLUE;
        eThing.setAttribute("fill", "none");
        eThing.setAttribute("stroke", String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue()));
        // A 1-point stroke converted to inches.
        eThing.setAttribute("stroke-width", Double.toString(Conversions.ptsToInches(1)) + units);

        return eThing;
    }

}
