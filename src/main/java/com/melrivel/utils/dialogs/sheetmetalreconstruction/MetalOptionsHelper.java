package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import com.melrivel.formula.units.MetalThickness;
import com.melrivel.utils.StringHelpers;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

/**
 * Helper class for deciding the default metal type and thickness for updated sheet metal parts after a recon.
 */
public class MetalOptionsHelper {

    /**
     * Shared references to the MetalThickness tables, so any change made there is seen here; keys
     * are metal type, then gauge, mapped to the text shown in the thickness drop down.
     */
    private static final Map<String, Map<String,String>> gaugeToDisplayByMetalType = MetalThickness.gaugeToDisplayByMetalType;
    private static final Map<String, Map<String,String>> nonStockGaugesToDisplayByMetalType = MetalThickness.nonStockGaugesToDisplayByMetalType;

    /**
     * Get gauge for provided material and displayed thickness.
     * @param material -- material name
     * @param  displayedMetalThickness -- displayed metal thickness, not to be confused with gauge
     * @return String of gauge for a given material and displayed thickness, or null if none matches
     */
    public static String getGaugeForMaterialThickness(String material, String displayedMetalThickness) {
        Map<String, String> gaugeToThicknessForMetalType = gaugeToDisplayByMetalType.get(material);
        // Metal types with no stocked gauges fall back to the non-stock table. A type absent from
        // both tables makes get return null, and the next call would throw.
        if(gaugeToThicknessForMetalType.isEmpty()) {
            gaugeToThicknessForMetalType = nonStockGaugesToDisplayByMetalType.get(material);
        }
        // A linear scan by displayed value. If two gauges share one display string, whichever the
        // map iterates first wins.
        for(Map.Entry<String, String> entry : gaugeToThicknessForMetalType.entrySet()) {
            if(entry.getValue().equals(displayedMetalThickness)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * @param metal - one of the available metal types
     * @param gaugeOrInch -- can be either an inch or gauge value found during recon process
     * @return Gauge that is displayed in metal thickness drop down, which may not exactly correspond to gauges for this metal type.
     */
    public static String getClosestGaugeByMetalType(String metal, String gaugeOrInch) {
        Map<String, String> gaugesForMetalType = gaugeToDisplayByMetalType.get(metal);
        if(gaugesForMetalType.size() == 0) {
            gaugesForMetalType = nonStockGaugesToDisplayByMetalType.get(metal);
        }
        // A direct gauge key hit skips the search and returns its display text at the end.
        if(null == gaugesForMetalType.get(gaugeOrInch)) {
            // An integer is read as a gauge number and anything else as inches; a value that is
            // neither makes parseDouble throw NumberFormatException.
            if(StringHelpers.isInteger(gaugeOrInch)) {
                int intGauge = Integer.valueOf(gaugeOrInch);
                List<Integer> availableGauges = gaugesForMetalType.keySet().stream()
                        .map(g -> Integer.valueOf(g)).collect(Collectors.toList());
                // Nearest gauge by absolute difference; on a tie, min keeps the first in key-set
                // order. With requested 15 and keys 14 and 16, either may win.
                Integer closestGauge = availableGauges.stream().min(Comparator.comparingInt(
                        i -> Math.abs(i - intGauge))).orElseThrow(() -> new NoSuchElementException("No value present"));
                return gaugesForMetalType.get(String.valueOf(closestGauge));
            } else {
                double inches = Double.parseDouble(gaugeOrInch);
                // The inch search uses the thickness table and looks the winner up in the stocked
                // display table only, so a gauge found only in the non-stock table maps to null.
                return MetalThickness.gaugeToThicknessByMetalType.get(metal).entrySet().stream()
                            .sorted((gaugeToInch1, gaugeToInch2) -> {
                                double inches1 = Double.parseDouble(gaugeToInch1.getValue());
                                double inches2 = Double.parseDouble(gaugeToInch2.getValue());
                                double dist1 = Math.abs(inches1 - inches);
                                double dist2 = Math.abs(inches2 - inches);
                                return Double.compare(dist1, dist2);
                            })
                            .map(Map.Entry::getKey)
                            .findFirst()
                            .map((gauge) -> gaugeToDisplayByMetalType.get(metal).get(gauge))
                            .orElse("0.");
            }
        }
        return gaugesForMetalType.get(gaugeOrInch);
    }

    // These care about the actual gauge thickness while
    // getClosestGaugeByMetalType first checks whether the value can be found in the drop down

    /**
     * Get all metal types, sorted by how close the thickness matches the available options for each metal type.
     * Accounts for cases in which the dropdown values may not correspond to the exact actual thickness of the found gauge during recon.
     * @param thickness -- actual found thickness value from reconstruction
     * @return List of all metal types, sorted with the closest thickness match first.
     */
    public static List<String> getPossibleMetalTypesForThickness(double thickness) {
        // Each metal is ranked by its single nearest gauge thickness. With thickness 0.06, a metal
        // offering 0.0598 (distance 0.0002) sorts before one whose nearest is 0.063 (distance
        // 0.003).
        List<String> possibleMetals = MetalThickness.gaugeToThicknessByMetalType.entrySet().stream()
                .sorted((metal1, metal2) -> {

                    // Closest distances are recomputed on every comparison. A metal with no gauges
                    // keeps MAX_VALUE and sorts last.
                    double closestDist1 = Double.MAX_VALUE;
                    for(Map.Entry<String, String> gaugeToInch1 : metal1.getValue().entrySet()) {
                        double inches1 = Double.parseDouble(gaugeToInch1.getValue());
                        double dist1 = Math.abs(inches1 - thickness);
                        if(dist1 < closestDist1) {
                            closestDist1 = dist1;
                        }
                    }
                    double closestDist2 = Double.MAX_VALUE;
                    for(Map.Entry<String, String> gaugeToInch2 : metal2.getValue().entrySet()) {
                        double inches2 = Double.parseDouble(gaugeToInch2.getValue());
                        double dist2 = Math.abs(inches2 - thickness);
                        if(dist2 < closestDist2) {
                            closestDist2 = dist2;
                        }
                    }

                    return Double.compare(closestDist1, closestDist2);
                })
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());

        return possibleMetals;
    }

    // Order metal type gauge options by which is closest to the recon value
    public static void addMetalTypeIfThicknessMatches(double thickness, List<String> possibleMetals, Map.Entry<String, Map<String,String>> metalToSizes, String metalType) {
        // Gauge keys, not metal names, are appended to possibleMetals, nearest thickness first;
        // the metalType argument is not read.
        metalToSizes.getValue().entrySet().stream()
                .sorted((gaugeToInch1, gaugeToInch2) -> {

                    double inches1 = Double.parseDouble(gaugeToInch1.getValue());
                    double inches2 = Double.parseDouble(gaugeToInch2.getValue());
                    double dist1 = Math.abs(inches1 - thickness);
                    double dist2 = Math.abs(inches2 - thickness);

                    return Double.compare(dist1, dist2);
                })
                .forEach(gaugeToInch -> {
                    possibleMetals.add(gaugeToInch.getKey());
                });
    }
}
