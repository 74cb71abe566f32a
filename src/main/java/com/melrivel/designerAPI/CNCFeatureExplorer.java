/*
 * Collects machining features recognised on a part's CAD shape and groups them into two maps, one
 * for pockets and one for holes. Each map is keyed by feature class name, and each value is a map
 * of dimensions plus a quantity. setCadShape stores the shape and a fresh extractor in static
 * fields shared by every instance, so it must run before streamAllFeatures. Each feature passes
 * through createFeatureDataMap, which either raises the quantity of a matching entry or adds a new
 * one under a numbered key when a same-class entry has different dimensions. The two maps are
 * instance state and keep growing across calls.
 */
package com.melrivel.designerAPI;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.Feature;
import com.melrivel.cad.recognition.CNCFeatureExtractor;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.machining.Geometry;
import com.melrivel.things.solids.machining.MachinedThing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class CNCFeatureExplorer {

  public HashMap<Integer, Object> holesList;
  /**
   * Keys are feature class simple names, possibly with a numeric suffix; streamAllFeatures also
   * puts a Double under "TopFaceInZ" here.
   */
  public HashMap<String, Object> holesMap = new HashMap<String, Object>();
  public HashMap<String, Object> pocketMap = new HashMap<String, Object>();
  /**
   * Static, so every instance reads the shape last given to setCadShape.
   */
  public static CadShape shape;
  private static CNCFeatureExtractor featureExtractor;

  protected static CadShape getCadShape() {
    return shape;
  }

  public static void setCadShape(MachinedThing mt) {
    shape = mt.getComponent(Geometry.class).get().getShape();
    // Replacing the extractor here gives streamAllFeatures a fresh extractor for each new shape.
    featureExtractor = new CNCFeatureExtractor();
  }

  public Map<String, Object> streamAllPockets(CNCFeatureExtractor featureExtractor) {
    // Unlike streamAllFeatures, this uses the caller's extractor and does not call perform itself.
    featureExtractor.streamAllPockets().forEach(this::createFeatureDataMap);
    return pocketMap;
  }

  public Map<String, Object> streamAllHoles(CNCFeatureExtractor featureExtractor) {
    featureExtractor.streamAllHoles().forEach(this::createFeatureDataMap);
    return holesMap;
  }

  private void createFeatureDataMap(
    Feature feature) { //exisiting feature, if feature has same key -> update values
    // Pockets are told from holes only by the class name containing "pocket" in any case; every
    // other feature is treated as a hole.
    if (feature.getClass().getSimpleName().toLowerCase().contains("pocket")) {
      if (pocketMap.containsKey(feature.getClass().getSimpleName())) {
        // Gathers the base key and all suffixed keys for this class, since a suffixed key contains
        // the base name.
        List<String> featureKeys = pocketMap.keySet().stream()
          .filter(existingKey -> existingKey.contains(feature.getClass().getSimpleName()))
          .collect(Collectors.toCollection(ArrayList::new));

        boolean createNewEntry = false;

        // A check returns false once it has counted the feature into that entry, which stops the
        // loop; the flag stays true only if every same-class entry differs, and only then is a new
        // entry added.
        for (String key : featureKeys) {
          createNewEntry = checkPocketFeatureEntry(key, feature);
          if (!createNewEntry) {
            break;
          }
        }
        if (createNewEntry) {
          createNewEntryForSamePocketType(feature);
        }
        return;
      }
      createFirstPocketEntry(feature);
      return;
    }

    // Only the unsuffixed key is tested; it exists before any suffixed one because the first
    // feature of a class is stored under it.
    if (holesMap.containsKey(feature.getClass().getSimpleName())) {
      List<String> featureKeys = holesMap.keySet().stream()
        .filter(existingKey -> existingKey.contains(feature.getClass().getSimpleName()))
        .collect(Collectors.toCollection(ArrayList::new));

      boolean createNewEntry = false;

      for (String key : featureKeys) {
        createNewEntry = checkHoleFeatureEntry(key, feature);
        if (!createNewEntry) {
          break;
        }
      }
      if (createNewEntry) {
        createNewEntryForSameHoleType(feature);
      }
      return;
    }
    createFirstHoleEntry(feature);
  }

  private void createFirstHoleEntry(Feature feature) {
    holesMap.put(feature.getClass().getSimpleName(), new HashMap<String, Object>() {
      {
        put("HoleQuantity", 1);
        put("HoleDepth", feature.getHoleHeight());
        put("HoleRadius", feature.getHoleRadius());
      }
    });
  }

  private void createFirstPocketEntry(Feature feature) {
    pocketMap.put(feature.getClass().getSimpleName(), new HashMap<String, Object>() {
      {
        put("PocketQuantity", 1);
        put("PocketDepth", feature.getPocketDepth());
        put("PocketWidth", feature.getPocketWidth());
        put("PocketHeight", feature.getPocketHeight());
        put("PocketCornerRadius", feature.getPocketCornerRadius());
      }
    });
  }

  // The suffix starts at a random number below 50 and is raised until the key is unused.
  private static String unusedKey(Map<String, Object> map, String name) {
    int suffix = new Random().nextInt(50);
    // Example: with name7 and name8 taken and a random start of 7, the loop stops at name9.
    while (map.containsKey(name + suffix)) {
      suffix++;
    }
    return name + suffix;
  }

  private void createNewEntryForSameHoleType(Feature feature) {
    holesMap.put(unusedKey(holesMap, feature.getClass().getSimpleName()),
      new HashMap<String, Object>() {
        {
          put("HoleQuantity", 1);
          put("HoleDepth", feature.getHoleHeight());
          put("HoleRadius", feature.getHoleRadius());
        }
      });
  }

  private void createNewEntryForSamePocketType(Feature feature) {
    pocketMap.put(unusedKey(pocketMap, feature.getClass().getSimpleName()),
      new HashMap<String, Object>() {
        {
          put("PocketQuantity", 1);
          put("PocketDepth", feature.getPocketDepth());
          put("PocketWidth", feature.getPocketWidth());
          put("PocketHeight", feature.getPocketHeight());
          put("PocketCornerRadius", feature.getPocketCornerRadius());
        }
      });
  }

  // returns true if feature needs to be added to list with a different name
  private boolean checkHoleFeatureEntry(String key, Feature feature) {
    // Rounds to three decimals, e.g. 2.00049 becomes 2000.49, rounds to 2000, giving 2.0; depths
    // within 0.001 of each other after this count as equal.
    double thisHoleDepth = (double) Math.round(feature.getHoleHeight() * 1000) / 1000;
    double prevHoleDepth = (double) Math.round((double) ((Map) holesMap.get(key)).get("HoleDepth") * 1000) / 1000;
    if (Math.abs(thisHoleDepth - prevHoleDepth) > 0.001) {
      return true;
    }
    // The radius is compared unrounded, with the same 0.001 tolerance.
    double thisHoleRadius = feature.getHoleRadius();
    double prevHoleRadius = (double) ((Map) holesMap.get(key)).get("HoleRadius");
    if (Math.abs(thisHoleRadius - prevHoleRadius) > 0.001) {
      return true;
    }
    // Reached only when depth and radius both match: the existing entry absorbs the feature and
    // its count rises by one.
    int quantity = (int) ((Map) holesMap.get(key)).get("HoleQuantity");
    ((Map) holesMap.get(key)).put("HoleQuantity", quantity + 1);
    return false;
  }

  // returns true if feature needs to be added to list with a different name
  private boolean checkPocketFeatureEntry(String key, Feature feature) {
    // All four dimensions are rounded to three decimals on both sides, and a difference above
    // 0.001 in any one of them makes the pocket a separate entry.
    double thisPocketDepth = (double) Math.round(feature.getPocketDepth() * 1000) / 1000;
    double thisPocketWidth = (double) Math.round(feature.getPocketWidth() * 1000) / 1000;
    double thisPocketHeight = (double) Math.round(feature.getPocketHeight() * 1000) / 1000;
    double thisPocketRadius = (double) Math.round(feature.getPocketCornerRadius() * 1000) / 1000;
    double prevPocketDepth = (double) Math.round((double) ((Map) pocketMap.get(key)).get("PocketDepth") * 1000) /1000;
    double prevPocketWidth = (double) Math.round((double) ((Map) pocketMap.get(key)).get("PocketWidth") * 1000) /1000;
    double prevPocketHeight = (double) Math.round((double) ((Map) pocketMap.get(key)).get("PocketHeight") * 1000) /1000;
    double prevPocketRadius = (double) Math.round((double) ((Map) pocketMap.get(key)).get("PocketCornerRadius") * 1000) /1000;
    if ((Math.abs(prevPocketDepth - thisPocketDepth) > 0.001) ||
        (Math.abs(prevPocketWidth - thisPocketWidth) > 0.001) ||
        (Math.abs(prevPocketHeight - thisPocketHeight) > 0.001) ||
        (Math.abs(prevPocketRadius - thisPocketRadius) > 0.001)) {
      return true;
    }
    int quantity = (int) ((Map) pocketMap.get(key)).get("PocketQuantity");
    ((Map) pocketMap.get(key)).put("PocketQuantity", quantity + 1);
    return false;
  }


  /**
   * Returns the height of the highest face whose normal at its centre points along +Z, rounded to
   * two decimals.
   */
  public static double getTopFaceInZ() {
    CadShape shape = getCadShape();
    // Faces are sorted by centre Z in ascending order so the last element is the topmost; if no
    // face points along +Z the list is empty and get(-1) throws IndexOutOfBoundsException.
    List<CadFace> sortedInZ = shape.getFaces().stream()
      .filter(f -> VecMath.eq(f.getNormalAtCenter(), VecMath.Z_DIR)).sorted((one, two) -> {
          double one_center_z = one.getCenter().Z();
          double two_center_z = two.getCenter().Z();
          return Double.compare(one_center_z, two_center_z);
        }
      ).collect(Collectors.toList());
    // Example: a top centre at Z 12.3456 gives 1234.56, which rounds to 1235, and 12.35 is
    // returned.
    return (double) Math.round(sortedInZ.get(sortedInZ.size() - 1).getCenter().Z() * 100) / 100;
  }

  public Map<String, Object> streamAllFeatures() {
    // perform runs on the shared shape before streaming; pockets are stored in pocketMap, but only
    // holesMap is returned.
    featureExtractor.perform(getCadShape());
    featureExtractor.streamAllFeatures().forEach(this::createFeatureDataMap);
    holesMap.put("TopFaceInZ", getTopFaceInZ());
    return holesMap;
  }

  private void createHolesNewEntry(Map<String, Object> holesMap, Feature feature) {
    Random rand = new Random();
    holesMap.put(feature.getClass().getSimpleName() + rand.nextInt(50),
      new HashMap<String, Object>() {
        {
          put("HoleDepth", feature.getHoleHeight());
          put("HoleRadius", feature.getHoleRadius());
          put("HolePosition", new HashMap<String, Object>() {
            {
              put("XDir", Arrays.toString(feature.getHolePosition().XDirection()));
              put("YDir", Arrays.toString(feature.getHolePosition().YDirection()));
              put("ZDir", Arrays.toString(feature.getHolePosition().Direction()));
            }
          });
        }
      });
  }
}
