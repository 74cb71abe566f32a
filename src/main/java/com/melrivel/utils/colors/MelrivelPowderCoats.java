/*
 * Builds a static registry of powder-coat finishes once, when the class loads, and answers lookups
 * against it. The static block first seeds three non-painted finishes and a TBD entry. It then
 * merges in entries read from the YAML colors file, filtered by the company-user preference and by
 * each entry's stock and designer flags. Last, it adds each legacy string in powderColorUpdates as
 * an extra key that points at the same PowderCoat object as its newer ID. Lookups first pass a
 * name through upgradeToLatest, then scan the registry values for a matching database ID or
 * external description, and fall back to the No Finish entry when nothing matches.
 */
package com.melrivel.utils.colors;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.files.FileHelpers;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.MetalInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//this class is to coordinate between the DesignerColor class and the powder coats colors file
public class MelrivelPowderCoats {

    /**
     * Used as the key, database ID, description and part number of its seeded entry, and its entry
     * is the fallback that getPowderCoat returns.
     */
    public static final String NO_FINISH = "No Finish";
    public static final String GRAINED_FINISH = "Grained Finish";
    public static final String TUMBLER_FINISH = "Tumbler Finish";
    /**
     * The key and description of the TBD entry, whose database ID is "855" instead, so a lookup by
     * "855" only succeeds through the value scan in getPowderCoat.
     */
    private static final String TBD_POWDER_COAT = "TBD (POWDER COAT)";
    /**
     * Resource path handed to FileHelpers.readYAMLFile; if it cannot be read, the registry holds
     * only the seeded entries and the aliases that point at them.
     */
    private static final String powderCoatColorFilePath = "com/melrivel/utils/colors/powderCoat.yml";
    /**
     * Exact strings that isPainted treats as unpainted; it is filled in the static block.
     */
    private static final List<String> NON_PAINTED_FINISHES = new ArrayList<>();

    /**
     * Keys are old stored strings and values are the current database IDs, or NO_FINISH for
     * "None"; several old descriptions can map to one ID.
     */
    public static final Map<String, String> powderColorUpdates;
    //maps the Database Identifier to the human readable color name and RGB
    public static final  Map<String, PowderCoat> powderCoats;


    static {
        //CReate list to help finds which finishes are non-painted
        NON_PAINTED_FINISHES.add(NO_FINISH);
        NON_PAINTED_FINISHES.add(GRAINED_FINISH);
        NON_PAINTED_FINISHES.add(TUMBLER_FINISH);

        //create list to fet newer versions of old colors
        powderColorUpdates = new HashMap<>();
        //key is old value, value is new numeric color
        powderColorUpdates.put("None", NO_FINISH); //this makes the old No Finish option upgrade to the new one

        // For example, "White Sandtex" upgrades to "108", and the alias loop adds it as a registry
        // key only if the colors file supplied ID "108".
        powderColorUpdates.put("White Sandtex", "108");
        powderColorUpdates.put("White Sandtex, Medium Gloss, Fine Texture Polyester Powder", "108");
        powderColorUpdates.put("White Sandtex, PW-113-MT, Medium Gloss, Fine Texture, Polyester Powder", "108");

        powderColorUpdates.put("Storm White Sandtex, Low Gloss, Fine Texture Polyester Powder", "109");
        powderColorUpdates.put("Storm White Sandtex, PW-206-LT, Low Gloss, Fine Texture, Polyester Powder", "109");

        powderColorUpdates.put("Black Sandtex, Low Gloss, Fine Texture Polyester Powder", "110");
        powderColorUpdates.put("Black Sandtex, PB-134-LT, Low Gloss, Fine Texture, Polyester Powder", "110");

        powderColorUpdates.put("Fire Red, High Gloss, Smooth Hybrid Powder", "111");
        powderColorUpdates.put("Fire Red, HR-105-H, High Gloss, Smooth, Hybrid Powder", "111");

        powderColorUpdates.put("Almond", "112");
        powderColorUpdates.put("Almond, High Gloss, Smooth Polyester Powder", "112");
        powderColorUpdates.put("Almond, PI-176-H, High Gloss, Smooth, Polyester Powder", "112");

        powderColorUpdates.put("ASA 61 Gray, Gloss, Smooth Polyester Powder", "113");
        powderColorUpdates.put("ASA 61 Grey, PA-183-G, Gloss, Smooth, Polyester Powder", "113");
        powderColorUpdates.put("ASA 61 Grey, PA-0183-G, Gloss, Smooth, Polyester Powder", "113");

        powderColorUpdates.put("Retro Gray, Medium Gloss, Smooth Polyester Powder", "114");
        powderColorUpdates.put("Retro Grey, PA-388-M, Medium Gloss, Smooth, Polyester Powder", "114");

        powderColorUpdates.put("Graphite Sandtex, Low Gloss, Fine Texture Polyester Powder", "115");
        powderColorUpdates.put("Graphite Sandtex, PA-191-LT, Low Gloss, Fine Texture, Polyester Powder", "115");

        powderColorUpdates.put("Aero Yellow, High Gloss, Smooth Polyester Powder", "118");
        powderColorUpdates.put("Aero Yellow, PFY601S9, High Gloss, Smooth, Polyester Powder", "118");

        powderColorUpdates.put("ANSI 70 Gray, Gloss, Smooth Polyester Powder", "122");
        powderColorUpdates.put("ANSI 70 Gray, 30-7065, Gloss, Smooth, Polyester Powder", "122");

        powderColorUpdates.put("Safety Orange, High Gloss, Smooth Polyester Powder", "125");
        powderColorUpdates.put("Safety Orange, 39/20010, High Gloss, Smooth, Polyester Powder", "125");

        powderColorUpdates.put("RAL 6018 Yellow-Green, High Gloss, Smooth Polyester Powder", "126");
        powderColorUpdates.put("RAL 6018 Yellow-Green, 49/52720, High Gloss, Smooth, Polyester Powder", "126");

        powderColorUpdates.put("RAL 5017 Traffic Blue, High Gloss, Smooth Polyester Powder", "127");
        powderColorUpdates.put("RAL 5017 Traffic Blue, 49/40760, High Gloss, Smooth, Polyester Powder", "127");

        powderColorUpdates.put("RAL 6002 Leaf Green, High Gloss, Smooth Polyester Powder", "128");
        powderColorUpdates.put("RAL 6002 Leaf Green, 49/52890, High Gloss, Smooth, Polyester Powder", "128");

        powderColorUpdates.put("RAL 6003 Olive Green, High Gloss, Smooth Polyester Powder", "129");
        powderColorUpdates.put("RAL 6003 Olive Green, 49/52880, High Gloss, Smooth, Polyester Powder", "129");

        powderColorUpdates.put("RAL 5010 Gentian Blue, 89/41060, Low Gloss, Fine Texture, Polyester-Epoxy Blend (Hybrid)", "130");

        powderColorUpdates.put("Signal White Smooth Glossy Polyester Powder", "313");
        powderColorUpdates.put("RAL 9003 Signal White, 449/11400, Smooth Glossy, Polyester Powder", "313");
        powderColorUpdates.put("RAL 9003 Signal White", "313");

        powderColorUpdates.put("RAL 7040 Window Gray, Glossy, Smooth Polyester Powder", "1036");
        powderColorUpdates.put("RAL 7040 Window grey, 49/75470, Smooth Glossy, Polyester Powder", "1036");

        powderColorUpdates.put("Jet Black, Medium Gloss, Smooth Polyester-Epoxy Blend (Hybrid)", "1554");
        powderColorUpdates.put("RAL 9005 Jet Black, H302-BK46, Smooth, Hybrid Powder", "1554");

        powderColorUpdates.put("RAL 5010 Gentian Blue, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "2629");
        powderColorUpdates.put("RAL 5010 Gentian Blue, Low Gloss, Sandtex Polyester Powder", "2629");
        powderColorUpdates.put("RAL 5010 Gentian Blue, PL-0725-LT, Low Gloss, Sandtex, Polyester-Epoxy Blend (Hybrid)", "2629");

        powderColorUpdates.put("Federal Standard 595 Color FS 26307 Gray, Semi Gloss, Smooth Polyester Polyurethane", "2713");
        powderColorUpdates.put("Federal Standard 595 Color FS 26307 Gray, P003-GR01, Semi Gloss, Smooth, Polyester Polyurethane", "2713");

        powderColorUpdates.put("RAL 7035 Light Gray, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "2786");
        powderColorUpdates.put("RAL 7035 Light Gray, Low Gloss, Sandtex Polyester Powder", "2786");
        powderColorUpdates.put("RAL 7035 Light Gray, PA-1083-LT, Low Gloss, Sandtex, Polyester Powder", "2786");

        powderColorUpdates.put("RAL 3002 Carmine Red, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "2787");
        powderColorUpdates.put("RAL 3002 Carmine Red, Low Gloss, Santex Hybrid Powder", "2787");
        powderColorUpdates.put("RAL 3002 Carmine Red, HR-0287-LT, Low Gloss, Sandtex, Hybrid Powder", "2787");

        powderColorUpdates.put("FS 17038 Black, Full Gloss, Smooth Polyester Powder", "4340");
        powderColorUpdates.put("Federal Standard 595 Color FS 17038 Black, T009-BK12, Full Gloss, Smooth, Polyester Powder", "4340");

        powderColorUpdates.put("Wheat, Low Gloss, Wrinkle Texture Epoxy Powder", "4460");
        powderColorUpdates.put("Wheat, Low Gloss, Sandtex Polyester Powder", "4460");
        powderColorUpdates.put("Wheat , JD311QF, Low Gloss, Sandtex, Polyester Powder", "4460");

        powderColorUpdates.put("FS 33446 Desert Tan, Flat, Smooth Polyester Powder", "5409");
        powderColorUpdates.put("Federal Standard 595 Color FS 33446 Desert Tan, P000-BG631, Smooth, Flat, Polyester Powder", "5409");

        powderColorUpdates.put("Black", "15405");
        powderColorUpdates.put("FS 37038 Flat Black, Flat, Smooth Polyester Powder", "15405");
        powderColorUpdates.put("Federal Standard 595 Color FS 37038 Flat Black, E300-BK11, Flat, Smooth, Epoxy Powder", "15405");
        powderColorUpdates.put("Matte Black, Low Gloss, Smooth Epoxy Powder", "15405");
        powderColorUpdates.put("Proto-Legacy-Matte Black, 10-7003, Low Gloss, Smooth, Epoxy Powder", "15405");

        powderColorUpdates.put("Federal Standard 595 Color FS 37038 Flat Black, E300-BK11, Flat, Smooth, Polyester Powder", "15405");

        powderColorUpdates.put("RAL 3005 Wine Red, Glossy, Smooth Polyester Powder", "15407");
        powderColorUpdates.put("RAL 3005 Wine Red, Smooth Glossy, Polyester Powder", "15407");

        powderColorUpdates.put("RAL 3020 Traffic Red, Glossy, Polyester Powder", "15408");
        powderColorUpdates.put("RAL 3020, Traffic Red, Glossy Polyester Powder", "15408");

        powderColorUpdates.put("RAL 1003 Signal Yellow, Glossy, Smooth Polyester Powder", "15409");
        powderColorUpdates.put("RAL 1003 Signal Yellow, Smooth Glossy, Polyester Powder", "15409");

        powderColorUpdates.put("RAL 5010 Gentian Blue, 89/40880, Smooth Semi-Gloss, Polyester Powder", "16906");

        powderColorUpdates.put("RAL 5023 Blue, semi gloss, Polyester TGIC powder", "17560");

        // Keys are matched exactly, so the trailing commas here and the trailing space on the
        // carbide black key must appear in a stored value for it to upgrade.
        powderColorUpdates.put("T353-GR06 Polyester TGIC semi gloss metallic silver,", "18122");

        powderColorUpdates.put("CUSTOMER SUPPLIED RAL 5023,", "18500");

        powderColorUpdates.put("BLACK TEXTURE, SEMIGLOSS,", "18796");

        powderColorUpdates.put("WH90-P1625 Mirror White, High Gloss, Polyester Powder", "18912");

        powderColorUpdates.put("ESD POWDERCOAT - BLACK - HS342N233,", "19857");

        powderColorUpdates.put("Safety Yellow U1579-1, PE002QF, High Gloss, Smooth, Polyurethane", "21036");

        powderColorUpdates.put("RAL 3016 Coral Red", "22005");

        powderColorUpdates.put("RAL 7035 LIGHT GREY SEMI GLOSS", "22101");

        powderColorUpdates.put("FS# 26492", "22245");

        powderColorUpdates.put("RAL 3000 Stoplight Red, Smooth Glossy, Polyester Powder", "22395");

        powderColorUpdates.put("049/22280, RAL 1021 - Yellow", "23015");

        powderColorUpdates.put("RAL 3015 Pink, PR-0728-S, Satin Gloss, Smooth, Polyester Powder", "23257");

        powderColorUpdates.put("HFB606T1055 BX55LB CARBIDE BLACK HAA ", "23984");

        powderColorUpdates.put("RAL 2002 Vermillion, 49/24550, Medium Gloss, Smooth, Hybrid Powder", "24248");

        powderColorUpdates.put("PSB-6323, Low Gloss, White Powder Coat", "26832");


        // Insertion order is kept, so iteration sees the seeded entries first, then file entries
        // in the order the YAML map yields them, then the aliases; getDataBaseID and getColorStrs
        // depend on this order.
        powderCoats = new LinkedHashMap<>();

        // All three non-painted finishes share the grey (153,153,153), so getDataBaseID on that
        // color returns NO_FINISH because that entry is inserted first.
        powderCoats.put(NO_FINISH, new PowderCoat(NO_FINISH, NO_FINISH, NO_FINISH, new DesignerColor(153,153,153), true)); //this is a suggested original color unlikely to be white and unlikely to be another color to suggest an area with color (white isn't recommended)
        powderCoats.put(GRAINED_FINISH, new PowderCoat(GRAINED_FINISH, GRAINED_FINISH, GRAINED_FINISH, new DesignerColor(153,153,153), true)); //this is a suggested original color unlikely to be white and unlikely to be another color to suggest an area with color (white isn't recommended)
        powderCoats.put(TUMBLER_FINISH, new PowderCoat(TUMBLER_FINISH, TUMBLER_FINISH, TUMBLER_FINISH, new DesignerColor(153,153,153), true)); //this is a suggested original color unlikely to be white and unlikely to be another color to suggest an area with color (white isn't recommended)
        // Unlike the three entries above it, this entry is flagged false in the last constructor
        // argument, the same slot that file entries fill with their Stocked flag.
        powderCoats.put(TBD_POWDER_COAT, new PowderCoat("855",TBD_POWDER_COAT,TBD_POWDER_COAT, new DesignerColor(0, 255, 0), false));

        // Runs after seeding, so a file entry whose ID equals a seeded key replaces it. It also
        // runs before the alias loop, so aliases can point at IDs that come from the file.
        importColorsFromFile();

        // For each upgrade whose target ID is present and whose old string is not already a key,
        // stores the old string as a second key for the same object. For example, "Almond" becomes
        // a key for the coat with ID "112", and "None" becomes a key for the No Finish coat.
        for(Map.Entry<String, String> colorUpgrade:powderColorUpdates.entrySet()){
            if(powderCoats.containsKey(colorUpgrade.getValue()) && !powderCoats.containsKey(colorUpgrade.getKey())){
                powderCoats.put(colorUpgrade.getKey(), powderCoats.get(colorUpgrade.getValue()));
            }
        }

    }


    /**
     * Applies one mapping step only; the returned ID is not looked up again. A string with no
     * mapping, including null, comes back unchanged.
     */
    public static String upgradeToLatest(String oldColor){
        if (powderColorUpdates.containsKey(oldColor)) return powderColorUpdates.get(oldColor);
        return oldColor;

    }

    //returns true if the color is too dark to easily read text
    public static boolean isDark(String colorName) {
        // An unknown name falls back to the No Finish grey, which is not dark.
        DesignerColor c = getColorValue(colorName);
        // All three channels must be strictly below 50; for example (40,40,40) is dark, but
        // (40,40,60) is not.
        return (c.getRed() < 50) && (c.getGreen() < 50) && (c.getBlue() < 50);
    }

    //returns true if the color has a painted finish
    public static boolean isPainted(MetalInfo metal) {
        // The metal's color name is compared exactly and not upgraded first, so a legacy value
        // such as "None" is not in the list and reports true.
        return !NON_PAINTED_FINISHES.contains(metal.getColorName());
    }

    //returns the key of the first powder coat with the given color
    public static String getDataBaseID(DesignerColor c) {
        // Walks entries in insertion order using DesignerColor's equals and returns the first
        // matching key. Aliases come last, so a coat's own ID is returned before any legacy key
        // for it.
        for (Map.Entry<String, PowderCoat> entry : powderCoats.entrySet()) {
            if (entry.getValue().color.equals(c)) {
                return entry.getKey();
            }
        }
        // No entry has this color.
        return null;
    }

    //returns the DesignerColor for the color name string
    public static DesignerColor getColorValue(String colorName) {
        // Never fails to find a coat, because getPowderCoat falls back to No Finish.
        return getPowderCoat(colorName).color;
    }

    //returns the string that represents the color to the user
    @Deprecated(forRemoval = true, since = "2020-06-19")
    public static String getColor(String colorName) {
        // Gives the user-facing description for the resolved coat, which is No Finish for an
        // unknown name.
        return getPowderCoat(colorName).externalDescription;
    }

    //returns the powdercoat object associated with the string
    public static PowderCoat getPowderCoat(String colorName) {
        //get the lastest color
        colorName = upgradeToLatest(colorName);
        // Scans values rather than keys, so either a database ID or a description matches, and the
        // first in insertion order wins. Alias keys are reached through the upgrade step instead;
        // for example "Almond" becomes "112", which matches that coat's dataBaseID.
        for (PowderCoat powderCoat : powderCoats.values()) {
            if (powderCoat.dataBaseID.equals(colorName) || powderCoat.externalDescription.equals(colorName))
                return powderCoat;
        }

        // Unknown names resolve to the No Finish coat instead of null.
        return powderCoats.get(NO_FINISH);
    }

    //returns true if the string is tied to a color
    public static boolean contains(String colorName) {
        // Unlike getPowderCoat, the name is not upgraded first, so a legacy string returns false
        // even when it is a registry key.
        for (PowderCoat powderCoat : powderCoats.values()) {
            if (powderCoat.dataBaseID.equals(colorName) || powderCoat.externalDescription.equals(colorName)) return true;
        }

        return false;
    }

    //gets an array of the strings in the class. used for building menus
    public static String[] getColorStrs() {
        // Sized to the whole map, so the array also holds alias keys and the TBD description key
        // as separate menu strings.
        String[] colors = new String[powderCoats.size()];
        return powderCoats.keySet().toArray(colors);
    }

    //adds colors defined in the colors file to the powdercoats list
    private static void importColorsFromFile() {
        // The map is empty if the file could not be read, in which case nothing is added.
        Map<String, Object> powderCoatColors = readColorsFile();
        AdminPreferenceProvider adminPreferenceProvider = Guicer.make(AdminPreferenceProvider.class);
        // Company users see every file entry; other users see only entries that are both stocked
        // and designer-enabled.
        boolean internalUse = adminPreferenceProvider.isCompanyUser();
        addColorsFromMap(powderCoatColors, internalUse);
    }

    private static void addColorsFromMap(Map<String, Object> powderCoatsFromFile, boolean internalUse){
        
        powderCoatsFromFile.forEach((powderCoatId, properties) -> {
            // Each top-level YAML value is expected to be a map of property names to values; the
            // top-level key is the database ID.
            Map<String, Object> propertiesMap = (Map<String, Object>) properties;

            String dataBaseID = powderCoatId;

            // Comparison ignores case, so "TRUE" or "True" count as true and any other text counts
            // as false.
            boolean stock = ((String) propertiesMap.get("Stocked")).toLowerCase().equals("true");
            boolean designerEnabled = ((String) propertiesMap.get("DesignerEnabled")).toLowerCase().equals("true");
            String description = (String) propertiesMap.get("ExternalDescription");
            String partnumber = (String) propertiesMap.get("PartNumber");
            // Only logs when a description also appears as an ID key in the file; the entry is
            // still added.
            if (powderCoatsFromFile.containsKey(description)) {
                Logger.getInstance().addEntry("debug", "Duplicate powdercoat with description: " + description);
            }

            if (internalUse || (stock && designerEnabled)) {
                
                try {
                    // getRGB throws IllegalArgumentException for unusable values; that entry is
                    // skipped and logged, and the remaining entries are still processed.
                    int[] rgb = PowdercoatHelper.getRGB(propertiesMap);
                    // Overwrites any earlier entry with the same key, including a seeded one.
                    powderCoats.put(dataBaseID, new PowderCoat(dataBaseID, description, partnumber, new DesignerColor(rgb[0], rgb[1], rgb[2]), stock));
                    
                } catch (IllegalArgumentException e) {
                    Logger.getInstance().addEntry("error", "Bad RGB values for component of id: " + powderCoatId);
                }
                

            }
        });
    }

    private static Map<String, Object> readColorsFile() {
        // Stays the returned value when reading fails, so callers never receive null from this
        // method.
        Map<String, Object> powderCoatColors = new HashMap<>();
        try {
            powderCoatColors = FileHelpers.readYAMLFile(powderCoatColorFilePath);
        } catch (IOException ex) {
            // The failure is only logged at debug level, and class loading continues with the
            // seeded entries.
            Logger.getInstance().addEntry("debug", "unable to read colors file: " + powderCoatColorFilePath);
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return powderCoatColors;
    }

}
