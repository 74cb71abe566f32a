/*
 * Loads router cutter definitions from a YAML resource once, when the class is first used, and
 * answers which cutters suit a given radius, depth or both. The static block fills a map keyed by
 * cutter name and converts each entry to a RouterCutter. It then sorts the shared list by
 * ascending minimum cutting radius, so every query returns its matches in that order. A failed
 * read is only logged and leaves the list empty, so queries then return empty lists or false.
 */
package com.melrivel.things.models;

import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RouterCutters {

    private static final String ROUTER_TOOLS_FILE = "com/melrivel/things/models/RouterCutters.yml";
    
    /**
     * Raw parse result keyed by cutter name; each value is read as a map holding the four range
     * fields used by convertCutterMapEntry.
     */
    private static final Map<String,Object> ROUTER_CUTTERS_YAML_MAP = new HashMap<>();
    private static final List<RouterCutter> ROUTER_CUTTERS = new ArrayList<>();
    
    static {
        try {
            ROUTER_CUTTERS_YAML_MAP.putAll(FileHelpers.readYAMLFile(ROUTER_TOOLS_FILE));
            ROUTER_CUTTERS.addAll(ROUTER_CUTTERS_YAML_MAP.entrySet().stream()
                    .map(mapEntry -> convertCutterMapEntry(mapEntry))
                    .collect(Collectors.toList()));
            // The stream filters below keep list order, so sorting here fixes the order every
            // getter returns.
            ROUTER_CUTTERS.sort((first,second) -> Double.compare(first.getMinCuttingRadius(), second.getMinCuttingRadius()));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("error", "Could not read RouterCutters.yml");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }

    /**
     * A missing key makes parseDouble throw NullPointerException and a bad number throws
     * NumberFormatException; neither is caught by the IOException handler, so both escape the
     * static initializer.
     */
    private static RouterCutter convertCutterMapEntry(Map.Entry<String,Object> mapEntry) throws NumberFormatException {
        RouterCutter cutter = new RouterCutter();
        cutter.setCutterName(mapEntry.getKey());
        
        Map<String,String> cutterInfo = (Map<String,String>) mapEntry.getValue();
        
        cutter.setMaxCuttingDepth(Double.parseDouble(cutterInfo.get("maxCuttingDepth")));
        cutter.setMinCuttingDepth(Double.parseDouble(cutterInfo.get("minCuttingDepth")));
        cutter.setMaxCuttingRadius(Double.parseDouble(cutterInfo.get("maxCuttingRadius")));
        cutter.setMinCuttingRadius(Double.parseDouble(cutterInfo.get("minCuttingRadius")));
        
        return cutter;
    }
    
    public static List<RouterCutter> getPossibleCutterForRad(double radius) {
        return ROUTER_CUTTERS.stream()
                .filter(cutter -> radInRangeFor(cutter, radius))
                .collect(Collectors.toList());
    }
            
    /**
     * The range is widened by eps at both ends, so a radius r passes when min - eps < r < max +
     * eps; for a cutter spanning 3 to 6, r = 6 passes and r = 2.5 fails as long as eps is below
     * 0.5.
     */
    private static boolean radInRangeFor(RouterCutter cutter, double radius) {
        return cutter.getMinCuttingRadius() - Constants.eps < radius && 
                cutter.getMaxCuttingRadius() > radius - Constants.eps;
    }

    public static List<RouterCutter> getPossibleCutterForDepth(double depth) {
        return ROUTER_CUTTERS.stream()
                .filter(cutter -> depthInRangeFor(cutter, depth))
                .collect(Collectors.toList());
    }
            
    private static boolean depthInRangeFor(RouterCutter cutter, double depth) {
        return cutter.getMinCuttingDepth() - Constants.eps < depth &&
                cutter.getMaxCuttingDepth() > depth - Constants.eps;
    }

    public static List<RouterCutter> getPossibleCutterFor(double depth, double radius) {
        return ROUTER_CUTTERS.stream()
                .filter(cutter -> depthInRangeFor(cutter, depth))
                .filter(cutter -> radInRangeFor(cutter, radius))
                .collect(Collectors.toList());
    }

    public static boolean hasCutterFor(double depth, double radius) {
        return ROUTER_CUTTERS.stream()
                .anyMatch(cutter -> radInRangeFor(cutter, radius) && depthInRangeFor(cutter, depth));
    }

    /**
     * Returns a new list so callers can reorder or trim it without touching the shared sorted
     * list; the RouterCutter objects inside it are shared, not copied.
     */
    public static List<RouterCutter> getCutters() {
        return new ArrayList<>(ROUTER_CUTTERS);
    }
}
