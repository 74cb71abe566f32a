/*
 * Loads the pocket cutter catalogue from a YAML resource once, when the class is initialised, and
 * answers which cutters fit a given radius, depth or both. Each YAML entry becomes a CNCMillCutter
 * named by its key. The shared list is sorted by minimum cutting radius, so every query returns
 * its matches in that order.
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

public class CNCMillCutters {

  private static final String POCKET_TOOLS_FILE = "com/melrivel/things/models/PocketCutters.yml";

  private static final Map<String, Object> POCKET_CUTTERS_YAML_MAP = new HashMap<>();
  private static final List<CNCMillCutter> POCKET_CUTTERS = new ArrayList<>();

  static {
    try {
      POCKET_CUTTERS_YAML_MAP.putAll(FileHelpers.readYAMLFile(POCKET_TOOLS_FILE));

      POCKET_CUTTERS.addAll(POCKET_CUTTERS_YAML_MAP.entrySet().stream()
          .map(mapEntry -> convertPocketCutterMapEntry(mapEntry))
          .collect(Collectors.toList()));
      POCKET_CUTTERS.sort((p1, p2) -> p1.getMinCuttingRadius() < p2.getMinCuttingRadius() ? -1 : 1);

    } catch (IOException ex) {
      Logger.getInstance().addEntry("error", "Could not read PocketCutters.yml");
      Logger.getInstance().addEntry("error", ex.getMessage());
    }
  }

  /**
   * Each entry value must be a map holding the four range keys as numeric text. A missing key
   * makes Double.parseDouble throw NullPointerException, and any exception here escapes the static
   * block and fails class initialisation.
   */
  private static CNCMillCutter convertPocketCutterMapEntry(Map.Entry<String, Object> mapEntry) throws NumberFormatException {
    CNCMillCutter cutter = new CNCMillCutter();
    cutter.setCutterName(mapEntry.getKey());
    Map<String, String> cutterInfo = (Map<String, String>) mapEntry.getValue();
    cutter.setMaxCuttingDepth(Double.parseDouble(cutterInfo.get("maxCuttingDepth")));
    cutter.setMinCuttingDepth(Double.parseDouble(cutterInfo.get("minCuttingDepth")));
    cutter.setMaxCuttingRadius(Double.parseDouble(cutterInfo.get("maxCuttingRadius")));
    cutter.setMinCuttingRadius(Double.parseDouble(cutterInfo.get("minCuttingRadius")));
    return cutter;
  }

  public static List<CNCMillCutter> getPossibleCutterForRad(double radius) {
    return POCKET_CUTTERS.stream()
        .filter(cutter -> radInRangeFor(cutter, radius))
        .collect(Collectors.toList());
  }

    /**
     * Both bounds are inclusive within Constants.eps. For a cutter with a radius range of 2 to 5,
     * radius 5 passes because 5 > 5 - eps, and radius 1.9 fails because 2 - eps < 1.9 is false.
     */
    private static boolean radInRangeFor(CNCMillCutter cutter, double radius) {
        return cutter.getMinCuttingRadius() - Constants.eps < radius && cutter.getMaxCuttingRadius() > radius - Constants.eps;
    }

  public static List<CNCMillCutter> getPossibleCutterForDepth(double depth) {
    return POCKET_CUTTERS.stream()
        .filter(cutter -> depthInRangeFor(cutter, depth))
        .collect(Collectors.toList());
  }

  private static boolean depthInRangeFor(CNCMillCutter cutter, double depth) {
    return cutter.getMinCuttingDepth() - Constants.eps < depth && cutter.getMaxCuttingDepth() > depth - Constants.eps;
  }

  public static List<CNCMillCutter> getPossibleCutterFor(double depth, double radius) {
    return POCKET_CUTTERS.stream()
        .filter(cutter -> depthInRangeFor(cutter, depth))
        .filter(cutter -> radInRangeFor(cutter, radius))
        .collect(Collectors.toList());
  }

  /**
   * Uses the same two range tests as getPossibleCutterFor but stops at the first match.
   */
  public static boolean hasCutterFor(double depth, double radius) {
    return POCKET_CUTTERS.stream()
        .anyMatch(cutter -> radInRangeFor(cutter, radius) && depthInRangeFor(cutter, depth));
  }

  public static List<CNCMillCutter> getCutters() {
    // Returns a new list, so callers can reorder or trim it without touching the shared catalogue.
    return new ArrayList<>(POCKET_CUTTERS);
  }

}
