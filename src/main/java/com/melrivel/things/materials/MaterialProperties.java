/*
 * Supplies two per-material values: an exclusion zone width read from a YAML resource, and a
 * density from a fixed table. Both tables are filled once, in the static initializer. Exclusion
 * lookups first translate the designer's material name through designerToMaterialName, because the
 * YAML map is keyed by full material names. The density table is keyed by the designer's short
 * names directly. Every failed lookup logs an error and returns a default instead of throwing.
 */
package com.melrivel.things.materials;

import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MaterialProperties {

    private static final double CRS_DENSITY = 0.282;
    private static final double AL_DENSITY = 0.097;
    private static final double COPPER_DENSITY = 0.322;
    private static final double SS_DENSITY = 0.289;
    private static final double GAL_DENSITY = 0.284;

    // TODO: move the exclusion zones to individual entries in the material yml files.
    private final static String exclusionZonesFile = "com/melrivel/things/materials/MaterialProperties.yml";
    /**
     * Keys are designer names and values are the keys used in the exclusion zone YAML, e.g.
     * "Aluminum" maps to "Aluminum 5052-H32".
     */
    private static final Map<String, String> designerToMaterialName;

    /**
     * Top-level map read from the YAML file. Each value is cast to a map from gauge string to a
     * map holding an "exclusion" string.
     */
    private static final Map<String, Object> exclusionZoneMapByMaterial;

    private static final Map<String, Double> materialDensityMap;

    static {
        exclusionZoneMapByMaterial = new HashMap<>();

        /*
        Designer's material names to material names
         */
        designerToMaterialName = new HashMap<>();
        designerToMaterialName.put("Cold Rolled Steel", "Cold Rolled Steel");
        designerToMaterialName.put("Aluminum", "Aluminum 5052-H32");
        designerToMaterialName.put("Copper", "Copper");
        designerToMaterialName.put("Stainless Steel", "Stainless Steel 304");
        designerToMaterialName.put("Galvanneal", "Galvanneal");


        // If the resource can't be read, the map stays empty, so every later exclusion lookup logs
        // an error and falls back to 0.25.
        try {
            exclusionZoneMapByMaterial.putAll(FileHelpers.readYAMLFile(exclusionZonesFile));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("error", "Could not read: " + exclusionZonesFile);
            Logger.getInstance().addEntry("error", ex.getMessage());
        }

        materialDensityMap = new HashMap<>();
        materialDensityMap.put("Cold Rolled Steel", CRS_DENSITY);
        materialDensityMap.put("Aluminum", AL_DENSITY);
        materialDensityMap.put("Copper", COPPER_DENSITY);
        materialDensityMap.put("Stainless Steel", SS_DENSITY);
        materialDensityMap.put("Galvanneal", GAL_DENSITY);

    }

    /**
     * Example: ("Aluminum", gauge g) looks up "Aluminum 5052-H32", then entry g, then its
     * "exclusion" text, which is parsed to a double. A missing gauge entry or a missing
     * "exclusion" key ends in a NullPointerException (parseDouble also throws it on null), which
     * is caught below. Unparsable text is caught as NumberFormatException. Each of these cases
     * keeps 0.25.
     */
    public static double getExclusionZoneWidth(String materialType, String metalGauge) {
        final double defaultExclusion = 0.25;
        double exclusionZoneWidth = defaultExclusion;

        String exclusionMaterial = convertDesignerMaterialToExclusionMaterial(materialType);

        Map<String, Map<String, String>> propertiesForMaterial =
                (Map<String, Map<String, String>>) exclusionZoneMapByMaterial.get(exclusionMaterial);

        if (propertiesForMaterial != null) {
            String exclusion = "";
            try {
                exclusion = propertiesForMaterial.get(metalGauge).get("exclusion");
                exclusionZoneWidth = Double.parseDouble(exclusion);
            } catch (NumberFormatException e) {
                Logger.getInstance().addEntry("error", "error when parsing the exclusion zone property for material : " + exclusionMaterial + " and gauge: " + metalGauge);
                Logger.getInstance().addEntry("error", "Exclusion returned from map was: " + exclusion);
            } catch (NullPointerException e) {
                Logger.getInstance().addEntry("error", "No material rpoperties found for gauge: " + metalGauge + " of material: " + exclusionMaterial);
            }
        } else {
            Logger.getInstance().addEntry("error", "No material properties found for " + exclusionMaterial);
        }

        return exclusionZoneWidth;
    }



    public static String convertDesignerMaterialToExclusionMaterial(String designerMaterialName) {
        String materialName = designerToMaterialName.get(designerMaterialName);
        if (materialName != null) {
            return materialName;
        }

        Logger.getInstance().addEntry("debug", "There wasn't an entry to map Designer's material name: " + designerMaterialName + " to a material name for the exclusion zone map");

        return designerMaterialName; // just return the designer's name incase that works for the map
    }

    /**
     * Keyed by the designer's name, not the converted one. "Aluminum" yields 0.097, while
     * "Aluminum 5052-H32" or any unknown name logs an error and yields the cold rolled steel value
     * 0.282.
     */
    public static double getDensityFor(String material) {
        if (! materialDensityMap.containsKey(material)) {
            Logger.getInstance().addEntry("error", "No density recorded for material: " + material);
            return CRS_DENSITY;
        }

        return materialDensityMap.get(material);
    }
}
