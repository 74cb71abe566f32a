/*
 * Turns PEM fastener descriptions into PEM objects, either from a YAML attribute map or from
 * separate database field strings. The YAML path reads each attribute as a string, filling in
 * defaults, and hands them all to PemBuilder. It then adds material compatibility, runs the shared
 * 2D import, and generates an ID if none came in. importYAML turns any exception on that path into
 * null, so callers see null both for a rejected build and for malformed input. The database path
 * strips unit suffixes and turns metric values into inch formulas. It throws BadFormulaException
 * when required fields are null or when the builder yields nothing.
 */
package com.melrivel.things.thing2d.fasteners.loaders;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.materials.MaterialCompatibility;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEM2;
import com.melrivel.things.thing2d.fasteners.PemBuilder;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PEMLoader {

  /**
   * Returns null instead of throwing: for example, a map without MinimumThickness or blindHole
   * makes toString() throw NullPointerException, which is caught here.
   */
  public static PEM importYAML(Map<String, Object> attributeMap, Parser parser) {
    try {
      return attemptImportYaml(attributeMap, parser);
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * A PEM2 takes its geometry from its child footprints, so it is read as a 2D thing with its
   * children, without the attributes a PEM builds its solids from.
   */
  public static PEM importYAML2(Map<String, Object> attributeMap, Parser parser) {
    PEM2 pem = new PEM2();
    Thing2DImportHelper.importHelperYAML(pem, attributeMap, parser);
    // Generate missing IDs for PEMs
    if (pem.getID() == null) {
      // Only a null ID is replaced, so an ID read from the map is kept.
      pem.resetID();
    }
    return pem;
  }

  private static PEM attemptImportYaml(Map<String, Object> attributeMap, Parser parser) {
    String name = "";
    String length = "";
    String minDistance = "";
    // "none" is the thread value passed to the builder when the map has no Thread key.
    String thread = "none";

    String diameter = "";
    String holeDiam = "";
    String cutoutDiam = "";

    // Height is the only attribute here read with a null check; a Diameter, CutoutDiameter,
    // HoleDiameter, name, MinDist or Thread key mapped to null throws NullPointerException, and
    // importYAML then returns null.
    if (attributeMap.containsKey("Height") && attributeMap.get("Height") != null) {
      length = attributeMap.get("Height").toString();
    }

    if (attributeMap.containsKey("Diameter")) {
      diameter = attributeMap.get("Diameter").toString();
    }

    if (attributeMap.containsKey("CutoutDiameter")) {
      cutoutDiam = attributeMap.get("CutoutDiameter").toString();
    }

    if (attributeMap.containsKey("HoleDiameter")) {
      holeDiam = attributeMap.get("HoleDiameter").toString();
    }

    if (attributeMap.containsKey("name")) {
      name = attributeMap.get("name").toString();
    }

    if (attributeMap.containsKey("MinDist")) {
      minDistance = attributeMap.get("MinDist").toString();
    }

    if (attributeMap.containsKey("Thread")) {
      thread = attributeMap.get("Thread").toString();
    }

    String concealedHoleMountingDiameter = importBlindMountingDiameter(attributeMap);
    String minDepthConcealedHole = importMinDepthOfBlindHole(attributeMap);

    String style = "";
    if (attributeMap.containsKey("style") && attributeMap.get("style") != null) {
      style = attributeMap.get("style").toString();
    }

    // MinimumThickness has no containsKey check, so every PEM map passed in must carry it.
    String minThickness = attributeMap.get("MinimumThickness").toString();
    if (minThickness == null) {
      Logger.getInstance().addEntry("minor", "minimum thickness of pem was null");
    }

    // blindHole is required as well; only the text "true", in any case, gives true, so "yes" or
    // "1" read as false.
    boolean blindHole = attributeMap.get("blindHole").toString().equalsIgnoreCase("true");

    boolean measuredInside;
    if (attributeMap.containsKey("measuredFromInside")) {
      measuredInside = attributeMap.get("measuredFromInside").toString().equalsIgnoreCase("true");
    } else {
      // A missing flag is logged at the "silly" level and defaults to false.
      Logger.getInstance().addEntry("silly", "pem missing measuredFromInside flag");
      measuredInside = false;
    }

    boolean nonStock;
    if (attributeMap.containsKey("nonStock")) {
      nonStock = attributeMap.get("nonStock").toString().equalsIgnoreCase("true");
    } else {
      nonStock = false;
    }

    // The part number falls back to this placeholder when the key is absent or null, and is
    // trimmed otherwise.
    String partnumber = "no partnumber found";

    if (attributeMap.containsKey("partnumber") && attributeMap.get("partnumber") != null) {
      partnumber = attributeMap.get("partnumber").toString().trim();
    }

    // All values reach PemBuilder as unparsed strings; build() returns an empty Optional when it
    // rejects them.
    Optional<PEM> oPem = new PemBuilder(partnumber, parser).withName(name).withLength(length)
        .withDiam(diameter).withCutoutDiam(cutoutDiam).withHoleDiam(holeDiam)
        .withMinThickness(minThickness).withBlindHole(blindHole).withMinDistanceToEdge(minDistance)
        .withThread(thread).withMeasuredFromInside(measuredInside).withStyle(style)
        .withNonStock(nonStock).withConcealedHoleDiameter(concealedHoleMountingDiameter)
        .withMinDepthConcealedHole(minDepthConcealedHole).build();

    if (oPem.isPresent()) {

      PEM newPem = oPem.get();
      if (attributeMap.containsKey("materialCompatibility")
          && attributeMap.get("materialCompatibility") != null) {
        // A materialCompatibility value that is not a List, or that holds entries other than maps,
        // throws ClassCastException, which importYAML turns into null.
        importMaterialNodeYAML(newPem, (List<Map<String, Object>>) attributeMap
            .get("materialCompatibility"));
      }
      // The shared 2D import runs on the built PEM with the same map, after material compatibility
      // is set.
      Thing2D.importHelperYAML(newPem, attributeMap);
      // Generate missing IDs for PEMs
      if (newPem.getID() == null) {
        newPem.resetID();
      }
      return newPem;
    } else {
      // A failed build is logged by name and falls through to return null.
      Logger.getInstance().addEntry("minor", "Failed to import PEM " + name);
    }

    return null;
  }

  /**
   * blindMountingDiameter wins when both keys exist; with neither key present the diameter is "0".
   */
  private static String importBlindMountingDiameter(Map<String, Object> attributeMap) {
    String diameter = "0";
    if (attributeMap.containsKey("blindMountingDiameter")) {
      diameter = attributeMap.get("blindMountingDiameter").toString();
    } else if (attributeMap.containsKey("concealedHoleMountingDiameter")) {
      diameter = attributeMap.get("concealedHoleMountingDiameter").toString();
    }
    return diameter;
  }

  /**
   * minDepthOfBlindHole wins when both keys exist; with neither key present the depth is "0".
   */
  private static String importMinDepthOfBlindHole(Map<String, Object> attributeMap) {
    // two key names are in use, so check for old name and new name
    String minDepth = "0";
    if (attributeMap.containsKey("minDepthOfBlindHole")) {
      minDepth = attributeMap.get("minDepthOfBlindHole").toString();
    } else if (attributeMap.containsKey("minDepthOfConcealedHole")) {
      minDepth = attributeMap.get("minDepthOfConcealedHole").toString();
    }
    return minDepth;
  }

  // TODO move to MaterialCompatibility static method
  public static void importMaterialNodeYAML(PEM pem, List<Map<String, Object>> attributeMapList) {
    // Each entry's material value becomes one string in a set, so repeated materials collapse; an
    // entry without a material key throws NullPointerException.
    pem.setMaterialCompat(new MaterialCompatibility(attributeMapList.stream()
        .map(aMap -> aMap.get("material").toString()).collect(Collectors.toSet())));
  }

  // TODO eliminate exception
  public static PEM importFromOurPEMsDatabase(String name, String length, String diameter,
      String cutoutDiam, String holeDiam, String Thread, Set<String> materialCompat,
      String minThickness, boolean blindHole, String MinDist, Parser parser, boolean metric,
      String partnumber, String manufacturer, String description, String minDepthOfBlindHole,
      String concealedHoleDiameter) throws BadFormulaException {

    // Only these five fields are required; if any of them is null, building is skipped and
    // BadFormulaException is thrown.
    if (name != null && length != null && diameter != null && holeDiam != null && MinDist != null) {
      // Only these four values have units stripped; cutoutDiam and minThickness are used as given.
      diameter = parsePEMValue(diameter);
      holeDiam = parsePEMValue(holeDiam);
      length = parsePEMValue(length);
      MinDist = parsePEMValue(MinDist);

      // Metric values are turned into formula strings in inches, e.g. "3.5" becomes "3.5/25.4".
      if (metric) {
        diameter = diameter + "/25.4";
        holeDiam = holeDiam + "/25.4";
        // Null or empty optional values are left as they are instead of gaining the "/25.4"
        // suffix.
        if (concealedHoleDiameter != null && !concealedHoleDiameter.isEmpty()) {
          concealedHoleDiameter = concealedHoleDiameter + "/25.4";
        }
        if (minDepthOfBlindHole != null && !minDepthOfBlindHole.isEmpty()) {
          minDepthOfBlindHole = minDepthOfBlindHole + "/25.4";
        }
        cutoutDiam = cutoutDiam + "/25.4";
        if (length != null && !length.isEmpty()) {
          length = length + "/25.4";
        }
        MinDist = MinDist + "/25.4";
        minThickness = minThickness + "/25.4";
      }

      Optional<PEM> oPem =
          new PemBuilder(partnumber, parser).withName(name).withLength(length).withDiam(diameter)
              .withCutoutDiam(cutoutDiam).withHoleDiam(holeDiam).withMinThickness(minThickness)
              .withBlindHole(blindHole).withMinDistanceToEdge(MinDist).withDescription(description)
              .withThread(Thread).withMaterialCompatibility(materialCompat)
              .withMinDepthConcealedHole(minDepthOfBlindHole)
              .withConcealedHoleDiameter(concealedHoleDiameter).build();

      if (oPem.isPresent()) {
        return oPem.get();
      }
    }
    // Reached both when a required field is null and when build() returns empty; the message shows
    // values after unit stripping and any metric suffix, for example diam: 3.5/25.4.
    throw new BadFormulaException(String.format("Bad PEM: %s length: %s diam: %s hole: %s minDist: %s ", name, length, diameter, holeDiam, MinDist));
  }

  /**
   * When the text contains "mm", it is cut at the first 'm'; otherwise it is cut at the first
   * double quote. So "3.5 mm" gives "3.5" and 0.25" gives "0.25", while empty or unitless text is
   * returned unchanged.
   */
  private static String parsePEMValue(String Diam) {
    String parsedPEMValue = Diam;
    if (!Diam.isEmpty()) {
      if (Diam.contains("mm")) {
        parsedPEMValue = Diam.substring(0, Diam.indexOf('m')).trim();
      } else if (Diam.contains("\"")) {
        parsedPEMValue = Diam.substring(0, Diam.indexOf('\"')).trim();
      }
    }
    return parsedPEMValue;
  }
}
