/*
 * Describes a threaded hole by a screw-size name plus a tap drill size, a major diameter and
 * metric and custom flags. The constructor looks the name up, ignoring case, in a fixed table of
 * four metric and five standard entries; a name not found there marks the hole custom with zero
 * sizes. Imports from XML elements and YAML maps first rewrite older spellings through a rename
 * map. Export writes the size and, for custom holes only, the numeric values that the YAML import
 * reads back. Static helpers pick the table entry nearest a circle's diameter and rewrite old
 * callouts in text, and equality depends on the screw size alone.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedHoleModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * TappedHole describes a hole size/diameter that can fit a variety of screws.
 * <p>
 * Similar to other space-related classes, TappedHole does not have a way to render itself to the screen
 * but is used in conjunction with other areas that handle this
 *
 * @see com.melrivel.things.thing2d.paths.Circle
 */
public class TappedHole {

    /**
     * Set from the table entry in the constructor, or from stored values when the hole is custom;
     * a name found in neither place leaves this at 0.
     */
    private double tapDrillSize;
    private double majorDiameter;
    private String screwSize;
    private boolean metric;
    private boolean custom;

    private static final String M2X4 = "M2 X .4";
    private static final String M3X5 = "M3 X .5";
    private static final String M4X7 = "M4 X .7";
    private static final String M5X8 = "M5 X .8";
    /**
     * Maps bare, dash and spaceless metric names to the spaced table names, and each standard name
     * to itself. Both importers use it, so a name already in table form passes through unchanged.
     */
    private static final Map<String, String> OLD_TO_NEW_SCREW_SIZES = new HashMap<>();
    /**
     * Used only for rewriting text. It holds the dash and spaceless metric forms but not the bare
     * names, so a string holding just "M3" is left alone.
     */
    public static final Map<String, String> calloutFixMap;

    static {
        OLD_TO_NEW_SCREW_SIZES.put("M2", M2X4);
        OLD_TO_NEW_SCREW_SIZES.put("M3", M3X5);
        OLD_TO_NEW_SCREW_SIZES.put("M4", M4X7);
        OLD_TO_NEW_SCREW_SIZES.put("M5", M5X8);
        //screws sizes text-fix
        OLD_TO_NEW_SCREW_SIZES.put("M2-.4", M2X4);
        OLD_TO_NEW_SCREW_SIZES.put("M3-.5", M3X5);
        OLD_TO_NEW_SCREW_SIZES.put("M4-.7", M4X7);
        OLD_TO_NEW_SCREW_SIZES.put("M5-.8", M5X8);
        OLD_TO_NEW_SCREW_SIZES.put("2-56", "2-56");
        OLD_TO_NEW_SCREW_SIZES.put("4-40", "4-40");
        OLD_TO_NEW_SCREW_SIZES.put("6-32", "6-32");
        OLD_TO_NEW_SCREW_SIZES.put("8-32", "8-32");
        OLD_TO_NEW_SCREW_SIZES.put("10-32", "10-32");
        //variants written without spaces
        OLD_TO_NEW_SCREW_SIZES.put("M2X.4", M2X4);
        OLD_TO_NEW_SCREW_SIZES.put("M3X.5", M3X5);
        OLD_TO_NEW_SCREW_SIZES.put("M4X.7", M4X7);
        OLD_TO_NEW_SCREW_SIZES.put("M5X.8", M5X8);

        calloutFixMap = new HashMap<>();
        //swap formatting on dash variants
        calloutFixMap.put("M2-.4", M2X4);
        calloutFixMap.put("M3-.5", M3X5);
        calloutFixMap.put("M4-.7", M4X7);
        calloutFixMap.put("M5-.8", M5X8);

        //variants written without spaces
        calloutFixMap.put("M2X.4", M2X4);
        calloutFixMap.put("M3X.5", M3X5);
        calloutFixMap.put("M4X.7", M4X7);
        calloutFixMap.put("M5X.8", M5X8);
    }

    /**
     * No table lookup runs here, so custom stays false and all sizes stay 0 even though "none"
     * matches no entry.
     */
    public TappedHole() {
        screwSize = "none";
    }

    //note that screw size is a STRING key, matched case-insensitively against the screw sizes of the tapped hole list
    public TappedHole(String screwSize) {
        this.screwSize = screwSize;
        // A null result covers any name outside the nine table entries, including a null name.
        TappedHoleModel tb = getTappedHoleModelFor(screwSize);
        if (null != tb) {
            tapDrillSize = tb.getTapDrillSizeModel();
            majorDiameter = tb.getMajorDiameterModel();
            metric = tb.isMetricModel();
        } else {
            custom = true;
            Logger.getInstance().addEntry("minor", "We do not have the TappedHoleModel for screw size " + screwSize + ". Setting to a custom tap.");
        }
    }

//-------------------------------------------------------IO----------------------------------------------------

    public Map<String, Object> exportPD() {
        // Insertion order is kept, so screwSize always comes first in the exported map.
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportHelper(attributeMap);
        return attributeMap;
    }

    public void exportHelper(Map<String, Object> attributeMap) {
        exportScrewSize(attributeMap);
        //We only want to save custom information if this is custom
        if (isCustom()) {
            // These four keys are what importYAML reads back through importCustomTappedHole. A
            // non-custom hole is rebuilt from the table by name alone.
            attributeMap.put("custom", custom);
            attributeMap.put("metric", metric);
            attributeMap.put("tapDrillSize", tapDrillSize);
            attributeMap.put("majorDiameter", majorDiameter);
        }
    }

    public void exportScrewSize(Map<String, Object> attributeMap) {
        if (screwSize != null) {
            attributeMap.put("screwSize", screwSize);
        }
    }

    /**
     * Returns null when the element has no screwSize. Only the name is read here, so a name
     * missing from the table comes back as custom with zero sizes.
     */
    public static TappedHole importPD(Element el, Parser parser) {
        TappedHole cs = null;
        // get the screw size
        if (el.hasAttribute("screwSize")) {
            // The attribute is looked up in the rename map; a size not listed there is kept as written.
            String size = el.getAttribute("screwSize");
            cs = new TappedHole(OLD_TO_NEW_SCREW_SIZES.getOrDefault(size, size));
        } else {
            Logger.getInstance().addEntry("minor", "import tapped hole failed");
        }
        return cs;
    }

    /**
     * Returns null when the map has no screwSize. The constructor runs first and fills table
     * values or marks the hole custom; stored custom values then overwrite them.
     */
    public static TappedHole importYAML(Map<String, Object> attributeMap, Parser parser) {
        TappedHole cs = null;
        // get the screw size
        if (attributeMap.containsKey("screwSize")) {
            // toString lets a non-string value, such as a number read from YAML, still serve as a
            // name.
            String screwSize = attributeMap.get("screwSize").toString();
            if (OLD_TO_NEW_SCREW_SIZES.containsKey(screwSize)) {
                screwSize = OLD_TO_NEW_SCREW_SIZES.get(screwSize);
            }

            cs = new TappedHole(screwSize);

            // The custom flag is read separately from the table lookup. A table name saved as
            // custom therefore has its table sizes replaced by the stored ones.
            boolean isCustom = importCustom(attributeMap);

            //TappedHole is custom, load it up
            if (isCustom) {
                importCustomTappedHole(cs, attributeMap);
            }
        } else {
            Logger.getInstance().addEntry("minor", "import tapped hole failed");
        }
        return cs;
    }

    /**
     * Each of the three keys must be present: a missing key makes toString throw
     * NullPointerException, and a non-numeric size throws NumberFormatException.
     */
    private static void importCustomTappedHole(TappedHole cs, Map<String, Object> attributeMap) throws NumberFormatException {
        cs.custom = true;
        cs.tapDrillSize = Double.parseDouble(attributeMap.get("tapDrillSize").toString());
        cs.majorDiameter = Double.parseDouble(attributeMap.get("majorDiameter").toString());
        // parseBoolean gives false for anything but "true", in any case.
        cs.metric = Boolean.parseBoolean(attributeMap.get("metric").toString());
    }

    /**
     * A missing key counts as not custom.
     */
    private static boolean importCustom(Map<String, Object> attributeMap) {
        boolean isCustom = false;
        if (attributeMap.containsKey("custom")) {
            isCustom = Boolean.parseBoolean(attributeMap.get("custom").toString());
        }
        return isCustom;
    }

    /**
     * Only the name changes here; the drill size, diameter, metric and custom fields keep their
     * earlier values, so they are not redone for the new name.
     */
    public void importScrewSize(Element e) throws BadFormulaException {
        if (e.hasAttribute("screwSize")) {
            // A size not in the rename map is kept as written.
            String size = e.getAttribute("screwSize");
            screwSize = OLD_TO_NEW_SCREW_SIZES.getOrDefault(size, size);
        }
    }

    public void importScrewSizeYAML(Map<String, Object> attributeMap) {
        if (attributeMap.containsKey("screwSize")) {
            String size = attributeMap.get("screwSize").toString();
            // As in the element import, unknown sizes are kept as written.
            screwSize = OLD_TO_NEW_SCREW_SIZES.getOrDefault(size, size);
        }
    }

    //-----------------------------------------------------------"GETTERS"------------------------------------------------------
    public final TappedHoleModel getTappedHoleModelFor(String screw) {
        // The full table is rebuilt on every call, and the first entry whose name matches without
        // regard to case wins.
        return Arrays.asList(getTappedHoleList()).stream()
                .filter((tb) -> tb.getScrewSizeModel().equalsIgnoreCase(screw))
                .findFirst().orElse(null);
    }

    //--------------------------------------------PUBLIC APIs----------------------------------------------
    public boolean isMetric() {
        return this.metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public String getScrewSize() {
        return screwSize;
    }

    public void setScrewSize(String screwSize) {
        this.screwSize = screwSize;
    }

    public double getTapDrillSize() {
        return tapDrillSize;
    }

    public double getMajorDiameter() {
        return majorDiameter;
    }

    public void setMajorDiameter(double majorDiameter) {
        this.majorDiameter = majorDiameter;
    }

    @Override
    public String toString() {
        // Gives the screw size followed by the rounded tap drill size in brackets.
        return getScrewSize() + " [" + Conversions.round(tapDrillSize, 3) + "]";
    }

    @Override
    public TappedHole clone() {
        // The screw size, drill size, diameter, metric and custom values are all carried over.
        TappedHole th = new TappedHole(screwSize);
        // The constructor has already redone the table lookup and may have marked the clone
        // custom. These copies overwrite that, so a custom source keeps its stored sizes in the
        // clone.
        th.tapDrillSize = tapDrillSize;
        th.majorDiameter = majorDiameter;
        th.metric = metric;
        th.custom = custom;
        return th;
    }

    @Override
    public int hashCode() {
        // Built from the screw size alone, in line with equals. Two holes with the same name but
        // different custom sizes are equal and hash the same.
        int hash = 7;
        hash = 29 * hash + (this.screwSize != null ? this.screwSize.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain TappedHole.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TappedHole other = (TappedHole) obj;
        if ((this.screwSize == null) ? (other.screwSize != null) : !this.screwSize.equals(other.screwSize)) {
            return false;
        }
        return true;
    }

    //-----------------------------------------------------------------HELPERS-----------------------------------------------------
    public static Circle resizeCircleTappedHoleToClosestSize(Circle c) {
        // Changes the given circle in place and returns that same object.
        c.setTappedHole(getClosestTappedHoleToSize(c));
        return c;
    }

    private static TappedHole getClosestTappedHoleToSize(Circle c) {
        // The current display units choose the table: metric units search only metric entries, and
        // any other units search only standard entries.
        boolean isMetric = Guicer.make(DisplayUnitProvider.class).units().isMetric();
        return getClosestTappedHoleToSize(c, isMetric, !isMetric);
    }

    public static TappedHole getClosestTappedHoleToSize(Circle c, boolean includeMetric, boolean includeStandard) {
        TappedHoleModel[] threads = getThreads(includeMetric, includeStandard);
        return getClosestTapFromThreads(threads, c.getDiam());
    }

    /**
     * When both flags are false the else branch is taken, so the standard list is searched.
     */
    private static TappedHoleModel[] getThreads(boolean includeMetric, boolean includeStandard) {
        TappedHoleModel[] threads;
        if (includeMetric && includeStandard) {
            threads = TappedHole.getTappedHoleList();
        } else if (includeMetric) {
            threads = TappedHole.getMetricTappedHoleList();
        } else {
            threads = TappedHole.getStandardTappedHoleList();
        }
        return threads;
    }

    /**
     * Picks the entry whose tap drill size has the smallest absolute difference from the diameter.
     * Because the test is strictly less than, the earlier entry wins a tie, and an empty array
     * gives null. Example: a diameter of 0.1 against the standard list gives differences of 0.03,
     * 0.011, 0.0065, 0.036 and 0.059, so "6-32" is chosen.
     */
    private static TappedHole getClosestTapFromThreads(TappedHoleModel[] threads, double circleDiameter) {
        TappedHole th = null;
        double minRadiusDist = Double.MAX_VALUE;

        for (TappedHoleModel thm : threads) {
            // Each candidate is built through the constructor, so its sizes come from the same
            // name lookup as any other hole.
            TappedHole tb = new TappedHole(thm.getScrewSizeModel());
            double currentTapDrillSize = tb.getTapDrillSize();
            if (Math.abs(currentTapDrillSize - circleDiameter) < minRadiusDist) {
                minRadiusDist = Math.abs(currentTapDrillSize - circleDiameter);
                th = tb;
            }
        }
        return th;
    }

    public static TappedHoleModel[] getMetricTappedHoleList() {
        // A new array is made on each call, so a change one caller makes to its array does not
        // reach another caller.
        TappedHoleModel[] tappedHoleList = {
            new TappedHoleModel("M2 X .4", 0.06299212598425198, 0.07874015748031496, true),
            new TappedHoleModel("M3 X .5", 0.0984251968503937, 0.11811023622047245, true),
            new TappedHoleModel("M4 X .7", 0.12992125984251968, 0.15748031496062992, true),
            new TappedHoleModel("M5 X .8", 0.16535433070866143, 0.1968503937007874, true)
        };
        return tappedHoleList;
    }

    public static TappedHoleModel[] getStandardTappedHoleList() {
        TappedHoleModel[] tappedHoleList = {
            new TappedHoleModel("2-56", .070000, .085400, false),
            new TappedHoleModel("4-40", .089000, .111200, false),
            new TappedHoleModel("6-32", .106500, .137200, false),
            new TappedHoleModel("8-32", .136000, .163100, false),
            new TappedHoleModel("10-32", .159000, .189000, false)
        };
        return tappedHoleList;
    }

    public static TappedHoleModel[] getTappedHoleList() {
        TappedHoleModel[] metricList = getMetricTappedHoleList();
        TappedHoleModel[] standardList = getStandardTappedHoleList();
        // Metric entries come first and standard entries after. This order decides which match the
        // name lookup finds first and which entry wins a tie in the closest-size search.
        TappedHoleModel[] tappedHoleList = new TappedHoleModel[metricList.length + standardList.length];
        System.arraycopy(metricList, 0, tappedHoleList, 0, metricList.length);
        System.arraycopy(standardList, 0, tappedHoleList, metricList.length, standardList.length);
        return tappedHoleList;
    }

    public static boolean hasOldScrewSizeInString(String s) {
        // True when any dash or spaceless metric form appears anywhere in the text as a substring.
        return calloutFixMap.entrySet().stream().anyMatch((e) -> (s.contains(e.getKey())));
    }

    //Replace the old metric callout variants (dash and spaceless forms) with the current screw size names
    public static String replaceOldScrewSizeInString(String s) {
        String replacedString = s;
        for (Map.Entry<String, String> kv : calloutFixMap.entrySet()) {
            if (replacedString.contains(kv.getKey())) {
                // Every occurrence of the key is replaced. The HashMap sets no order for the keys,
                // but no key contains another as a substring.
                replacedString = replacedString.replaceAll(kv.getKey(), kv.getValue());
            }
        }
        return replacedString;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
