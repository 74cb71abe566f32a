/*
 * Keeps the powder-coat finish catalogue in static maps built once, when the class loads. It first
 * adds four gray placeholder finishes, then reads colors from the powder coat YAML resource. It
 * then builds a table from retired descriptions to newer ones, and reads a map from component IDs
 * to their old descriptions out of the update YAML resource. getColor, isDark and isPainted answer
 * questions about a finish by its description, and getString searches back from a color to a
 * description. convertColorsOnLoad turns a saved description into a current one, first through the
 * update table and then through the component ID maps. Static initializers run top to bottom, so
 * each map must exist before the step that fills it.
 */
package com.melrivel.utils.colors;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.files.FileHelpers;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalInfo;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MelrivelPowderColor
{


    // resource path of the powder color definitions
    public static final String powderCoatColorFilePath = "com/melrivel/utils/colors/powderCoat.yml"; 

    // resource path of the component ID to old external description map
    public static final String componentIDToOldExternalDescriptionFile = "com/melrivel/utils/colors/powdercoatUpdate.yml";

    
    private static final float cf = 255f;
    /**
     * The float constructor scales each channel by 255 and rounds, so 0.8f gives RGB 204, 204,
     * 204.
     */
    public static final Color naturalMetalColor = new Color(0.8f, 0.8f, 0.8f);
    public static final Color blackMetalColor = Color.BLACK;
    
    public static final String NO_FINISH = "No Finish";
    public static final String GRAINED_FINISH = "Grained Finish";
    public static final String TUMBLER_FINISH = "Tumbler Finish";
    /**
     * Finishes that mean bare metal; isPainted treats every other name as painted, including "Use
     * Default", even though that name is also a placeholder in powderColors.
     */
    private static final List<String> NON_PAINTED_FINISHES = new ArrayList<>();

    static {
        NON_PAINTED_FINISHES.add(NO_FINISH);
        NON_PAINTED_FINISHES.add(GRAINED_FINISH);
        NON_PAINTED_FINISHES.add(TUMBLER_FINISH);
    }

    
    /**
     * Maps the component ID of each imported powder color to its current external description.
     */
    public static final Map<String, String> princessIDToCurrentDecription = new HashMap<>(); // filled by importColorsFromFile

    
    //color lookup
    public static final Map<String, Color> powderColors;
    
    public static final Map<String, String> powderColorUpdates;

    /**
     * This block runs after the fields and blocks above it, so NON_PAINTED_FINISHES and
     * princessIDToCurrentDecription already exist when importColorsFromFile fills the latter;
     * powderColors must be created before the import adds to it.
     */
    static
    {
        // Insertion order matters: getColorStrs lists keys in this order, and getString returns
        // the first description whose color matches. All four placeholders are 0.6f gray, which is
        // RGB 153, 153, 153, so that gray always maps back to "No Finish", ahead of any imported
        // color with the same value.
        powderColors = new LinkedHashMap<>();
        
        //not real powder coat options, but used as default
        powderColors.put(NO_FINISH, new Color(0.6f, 0.6f, 0.6f));
        powderColors.put(GRAINED_FINISH, new Color(0.6f, 0.6f, 0.6f));
        powderColors.put(TUMBLER_FINISH, new Color(0.6f, 0.6f, 0.6f));
        powderColors.put("Use Default", new Color(0.6f, 0.6f, 0.6f));

        //actual colors
        importColorsFromFile();
        
        // Keys are old descriptions and values newer ones; a value can itself be a key (Wheat
        // Sandtex, Carmine Red, Gentian Blue), and convertColorsOnLoad follows each chain to its
        // end.
        powderColorUpdates = new HashMap<>();
        
        // "No Finish" is not itself a key, so convertColorsOnLoad stops after this one hop.
        powderColorUpdates.put("None", NO_FINISH);
        powderColorUpdates.put("Wheat, Low Gloss, Wrinkle Texture Epoxy Powder", "Wheat, Low Gloss, Sandtex Polyester Powder");
        powderColorUpdates.put("RAL 5010 Gentian Blue, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "RAL 5010 Gentian Blue, Low Gloss, Sandtex Polyester Powder");
        powderColorUpdates.put("RAL 7035 Light Gray, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "RAL 7035 Light Gray, Low Gloss, Sandtex Polyester Powder");
        powderColorUpdates.put("RAL 3002 Carmine Red, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)", "RAL 3002 Carmine Red, Low Gloss, Santex Hybrid Powder");
        powderColorUpdates.put("Storm White Sandtex, Low Gloss, Fine Texture Polyester Powder", "Storm White Sandtex, PW-206-LT, Low Gloss, Fine Texture, Polyester Powder");
        powderColorUpdates.put("White Sandtex, Medium Gloss, Fine Texture Polyester Powder", "White Sandtex, PW-113-MT, Medium Gloss, Fine Texture, Polyester Powder");
        powderColorUpdates.put("Signal White Smooth Glossy Polyester Powder", "RAL 9003 Signal White, 449/11400, Smooth Glossy, Polyester Powder");
        powderColorUpdates.put("Almond, High Gloss, Smooth Polyester Powder", "Almond, PI-176-H, High Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("Wheat, Low Gloss, Sandtex Polyester Powder", "Wheat , JD311QF, Low Gloss, Sandtex, Polyester Powder");
        powderColorUpdates.put("Aero Yellow, High Gloss, Smooth Polyester Powder", "Aero Yellow, PFY601S9, High Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("Federal Standard 595 Color FS 26307 Gray, Semi Gloss, Smooth Polyester Polyurethane", "Federal Standard 595 Color FS 26307 Gray, P003-GR01, Semi Gloss, Smooth, Polyester Polyurethane");
        powderColorUpdates.put("RAL 7035 Light Gray, Low Gloss, Sandtex Polyester Powder", "RAL 7035 Light Gray, PA-1083-LT, Low Gloss, Sandtex, Polyester Powder");
        powderColorUpdates.put("Retro Gray, Medium Gloss, Smooth Polyester Powder", "Retro Grey, PA-388-M, Medium Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("Graphite Sandtex, Low Gloss, Fine Texture Polyester Powder", "Graphite Sandtex, PA-191-LT, Low Gloss, Fine Texture, Polyester Powder");
        powderColorUpdates.put("ANSI 70 Gray, Gloss, Smooth Polyester Powder", "ANSI 70 Gray, 30-7065, Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("ASA 61 Gray, Gloss, Smooth Polyester Powder", "ASA 61 Grey, PA-183-G, Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("Black Sandtex, Low Gloss, Fine Texture Polyester Powder", "Black Sandtex, PB-134-LT, Low Gloss, Fine Texture, Polyester Powder");
        powderColorUpdates.put("Jet Black, Medium Gloss, Smooth Polyester-Epoxy Blend (Hybrid)", "RAL 9005 Jet Black, H302-BK46, Smooth, Hybrid Powder");
        powderColorUpdates.put("Safety Orange, High Gloss, Smooth Polyester Powder", "Safety Orange, 39/20010, High Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("RAL 3002 Carmine Red, Low Gloss, Santex Hybrid Powder", "RAL 3002 Carmine Red, HR-0287-LT, Low Gloss, Sandtex, Hybrid Powder");
        powderColorUpdates.put("Fire Red, High Gloss, Smooth Hybrid Powder", "Fire Red, HR-105-H, High Gloss, Smooth, Hybrid Powder");
        powderColorUpdates.put("RAL 5010 Gentian Blue, Low Gloss, Sandtex Polyester Powder", "RAL 5010 Gentian Blue, PL-0725-LT, Low Gloss, Sandtex, Polyester-Epoxy Blend (Hybrid)");
        powderColorUpdates.put("RAL 5017 Traffic Blue, High Gloss, Smooth Polyester Powder", "RAL 5017 Traffic Blue, 49/40760, High Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("RAL 6003 Olive Green, High Gloss, Smooth Polyester Powder", "RAL 6003 Olive Green, 49/52880, High Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("RAL 6018 Yellow-Green, High Gloss, Smooth Polyester Powder", "RAL 6018 Yellow-Green, 49/52720, High Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("RAL 6002 Leaf Green, High Gloss, Smooth Polyester Powder", "RAL 6002 Leaf Green, 49/52890, High Gloss, Smooth, Polyester Powder");            
        powderColorUpdates.put("FS 33446 Desert Tan, Flat, Smooth Polyester Powder", "Federal Standard 595 Color FS 33446 Desert Tan, P000-BG631, Smooth, Flat, Polyester Powder");            
        powderColorUpdates.put("RAL 7040 Window Gray, Glossy, Smooth Polyester Powder", "RAL 7040 Window grey, 49/75470, Smooth Glossy, Polyester Powder");   
        powderColorUpdates.put("FS 17038 Black, Full Gloss, Smooth Polyester Powder", "Federal Standard 595 Color FS 17038 Black, T009-BK12, Full Gloss, Smooth, Polyester Powder");
        powderColorUpdates.put("FS 37038 Flat Black, Flat, Smooth Polyester Powder", "Federal Standard 595 Color FS 37038 Flat Black, E300-BK11, Flat, Smooth, Polyester Powder");
        powderColorUpdates.put("RAL 3020 Traffic Red, Glossy, Polyester Powder", "RAL 3020, Traffic Red, Glossy Polyester Powder");
        powderColorUpdates.put("RAL 1003 Signal Yellow, Glossy, Smooth Polyester Powder", "RAL 1003 Signal Yellow, Smooth Glossy, Polyester Powder");
        powderColorUpdates.put("RAL 3005 Wine Red, Glossy, Smooth Polyester Powder", "RAL 3005 Wine Red, Smooth Glossy, Polyester Powder");
        // Three retired black descriptions collapse into the same current flat black, so several
        // old strings can share one result.
        powderColorUpdates.put("Matte Black, Low Gloss, Smooth Epoxy Powder", "Federal Standard 595 Color FS 37038 Flat Black, E300-BK11, Flat, Smooth, Polyester Powder");
        powderColorUpdates.put("Proto-Legacy-Matte Black, 10-7003, Low Gloss, Smooth, Epoxy Powder", "Federal Standard 595 Color FS 37038 Flat Black, E300-BK11, Flat, Smooth, Polyester Powder");
        powderColorUpdates.put("Matte Black, 409/80360, Low Gloss, Smooth, Hybrid Powder", "Federal Standard 595 Color FS 37038 Flat Black, E300-BK11, Flat, Smooth, Polyester Powder");
    }

    /**
     * a Map of PowderCoat leaf compnent IDs to the old external description,
     * loaded from a YAML file 
     */
    public static final Map<String, Set<String>> componentIDToOldExternalDescriptions = new HashMap<>();

    static {
        // This block must stay below the field's initializer: if it ran first, that initializer
        // would then replace the filled map with an empty one.
        initIdToOldExternalDescMap();
    }

    /**
     * First checks to see if the color was previously updated to a new description. 
     * failing that, checks to see if there is a companyID/componentID for the old description
     * and, failing that, hopes for the best that the description wasn't plain old dumb luck
     * 
     * @param oldColor
     *     this could be external description, or just some arbitrary string entered as a QUOTE description 
     * @return the current description, or oldColor if no conversion is known
     */
    public static String convertColorsOnLoad(String oldColor){
        // Only strings that are keys take this path; a known retired description never reaches the
        // component ID fallback, even when one of its IDs lists it.
        if(powderColorUpdates.containsKey(oldColor)){
            String newColor = powderColorUpdates.get(oldColor);
            // Each hop replaces the value with its own update, so the table must stay free of
            // cycles or this loop never ends. Example: "Wheat, Low Gloss, Wrinkle Texture Epoxy
            // Powder" gives "Wheat, Low Gloss, Sandtex Polyester Powder", which is again a key, so
            // the loop moves on to "Wheat , JD311QF, Low Gloss, Sandtex, Polyester Powder", which
            // is not, and returns that.
            while(powderColorUpdates.containsKey(newColor)){
                newColor = powderColorUpdates.get(newColor);
            }
            return newColor;
        }
        
        return convertColorsFallback(oldColor);
    }
    
    
    /**
     * All three channels must be below 50 for a color to count as dark. Unknown names resolve to
     * the No Finish gray (153 on each channel), so they are never dark.
     */
    public static boolean isDark(String colorName){
        Color c = getColor(colorName);
        return c.getRed() < 50 && c.getGreen() < 50 && c.getBlue() < 50;
    }
    
    public static boolean isPainted(MetalInfo metal) {
    	// An exact, case-sensitive match against the three bare-metal names decides the result.
    	return !NON_PAINTED_FINISHES.contains(metal.getColorName());
    }

    /**
     * Linear scan using Color.equals, which compares the packed ARGB value, so alpha must match as
     * well; returns null when no finish has this color.
     */
    public static String getString(Color c)
    {
        for (Entry<String, Color> entry : powderColors.entrySet())
        {
            if (entry.getValue().equals(c))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    public static boolean checkIfInCurrentMap(String colorString)
    {
        return powderColors.containsKey(colorString);
    }

    public static Color getColor(String s)
    {
        // Any name missing from the map, including one filtered out at import, gets the No Finish
        // gray instead of null.
        if(checkIfInCurrentMap(s)){
            return powderColors.get(s);
        }else{
            return powderColors.get(NO_FINISH);
        }
    }

    public static String[] getColorStrs()
    {
        String[] colors = new String[powderColors.size()];
        // toArray fills the presized array in the map's insertion order: placeholders first, then
        // imported colors.
        return powderColors.keySet().toArray(colors);
    }
    
    /**
     * Filters out non-stocked colors for users, but keeps all for internal users
     */
    private static void importColorsFromFile()
    {
        // A failed read yields an empty map, which leaves only the four placeholders.
        Map<String, Object> powderCoatColors = readColorsFile();
        // This runs during class loading, so the first use of this class needs Guicer.make to
        // supply an AdminPreferenceProvider.
        AdminPreferenceProvider adminPreferenceProvider = Guicer.make(AdminPreferenceProvider.class);
        boolean internalUse = adminPreferenceProvider.isCompanyUser();
        addColorsFromMap(powderCoatColors, internalUse);
    }

    private static void addColorsFromMap(Map<String, Object> powderCoatColors, boolean internalUse)
    {
        // each key is a component ID mapped to its properties
        powderCoatColors.forEach((k, v) -> {
            Map<String, Object> propertiesMap = (Map<String, Object>) v;
            // Each entry needs both flags as strings compared case-insensitively to "true". A
            // missing flag or another type throws here, outside the try below, and aborts class
            // initialization.
            boolean stock = ((String) propertiesMap.get("Stocked")).toLowerCase().equals("true");
            boolean designerEnabled = ((String) propertiesMap.get("DesignerEnabled")).toLowerCase().equals("true");

            String description = (String) propertiesMap.get("ExternalDescription");

            if (powderCoatColors.containsKey(description)) {
                Logger.getInstance().addEntry("debug", "Duplicate powdercoat with description: " + description);
            }

            // Company users keep every entry; everyone else sees only entries that are both
            // stocked and designer-enabled.
            if (internalUse || (stock && designerEnabled))
            {
                // A later entry with the same description replaces the earlier color, while both
                // IDs keep pointing at that description. An IllegalArgumentException from getRGB
                // or from the Color constructor (a channel outside 0 to 255) skips the entry in
                // both maps.
                try {
                    int[] rgb = PowdercoatHelper.getRGB(propertiesMap);
                    powderColors.put(description, new Color(rgb[0], rgb[1], rgb[2]));
                    // convertColorsFallback consults this map, so components skipped here can
                    // never become fallback targets.
                    princessIDToCurrentDecription.put(k, description);
                } catch (IllegalArgumentException e) {
                    Logger.getInstance().addEntry("error", "Bad RGB values for component of id: " + k);
                }
            }
        });
    }

    private static Map<String, Object> readColorsFile()
    {
        // Returned unchanged if the read fails, so callers always get a non-null map.
        Map<String, Object> powderCoatColors = new HashMap<>();
        try
        {
            powderCoatColors =  FileHelpers.readYAMLFile(powderCoatColorFilePath);
        }
        catch (IOException ex)
        {
            Logger.getInstance().addEntry("debug", "unable to read colors file: " + powderCoatColorFilePath);
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return powderCoatColors;
    }

    private static void initIdToOldExternalDescMap() {

        try {
            Map<String, Object> reconCilMap = FileHelpers.readYAMLFile(componentIDToOldExternalDescriptionFile);
            reconCilMap.forEach((k, v) -> {
                // Each value must be a Set or this cast throws. Its element type is erased, so the
                // elements are not checked here.
                componentIDToOldExternalDescriptions.put(k, (Set<String>) v);
            });

        } catch (IOException ex) {
            // The map stays empty on failure, so convertColorsFallback then returns its input for
            // every string.
            Logger.getInstance().addEntry("debug", "unable to read color conversion file: " + componentIDToOldExternalDescriptionFile);
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    /**
     * Finds a component ID whose old external descriptions contain oldColor and
     * returns that component's current description.
     * 
     * @param oldColor
     * @return the current description, or oldColor if none is found
     */
    private static String convertColorsFallback(String oldColor) {
        // IDs are scanned in HashMap order, so when several IDs list oldColor, the first one that
        // has a current description wins. IDs whose colors were not imported are skipped and the
        // search goes on.
        for(Entry<String,Set<String>> entry: componentIDToOldExternalDescriptions.entrySet()){
            if(entry.getValue().contains(oldColor)){
                String id = entry.getKey();
                if(null != princessIDToCurrentDecription.get(id)){
                    return princessIDToCurrentDecription.get(id);
                }
            }
        }
        // Free-text descriptions with no known mapping pass through unchanged.
        return oldColor;
    }
}
