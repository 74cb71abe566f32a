/*
 * Loads a YAML table of silkscreen colors once, in the static block, and builds static lookup
 * tables from it: designer colors by name, a name-to-nickname map, lowercased import conversions,
 * a disabled-name list and an old-to-new bitmap RGB table. Colors written as "(r,g,b)" strings are
 * parsed on demand and stored in a separate custom-color map. Most reverse lookups search the
 * designer map before the custom map. Nearest-color matching compares RGB int triples by squared
 * Euclidean distance against a candidate list whose first slot setBackgroundColor replaces. All
 * state is static; the constructor only hands the designer names to the MappedUnit base.
 */
package com.melrivel.utils.colors;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.MappedUnit;
import com.melrivel.logger.Logger;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ProtoSilkColor extends MappedUnit  {
    private static final float cf = 255;

    /**
     * The static block registers this under "<--Custom Color-->". The float constructor rounds
     * each component times 255, giving RGB (1, 2, 3).
     */
    private static final Color customColor = new Color(1.1f / 255.0f, 2.2f / 255.0f, 3.3f / 255.0f);
    
    /**
     * Read by FileHelpers.readYAMLFile in the static block, which uses the top-level keys "Names
     * To Nicknames", "Disabled Designer Colors", "Name Conversions", "Names To RGB" and "Old To
     * New Bitmap Colors".
     */
    private static final String silkscreenColorsFile = "com/melrivel/utils/colors/silkscreenColors.yml";

    /**
     * Holds the raw parsed YAML. It is initialized in its declaration above the static block, and
     * static initializers run in textual order, so the map exists before the block fills it.
     */
    private static final Map<String,Object> colormap = new HashMap<>();
    
    /**
     * Keys are lowercased so lookups ignore case; values are current color names.
     */
    private static final Map<String,String> conversionsOnImport;
    /**
     * Maps color name to nickname. Custom colors added at runtime map to themselves, and names
     * whose RGB has a negative component are removed at load.
     */
    private static final Map<String,String> namesToNickname;
    /**
     * Names listed here are left out of nonDisableDesignerColors; the list is empty when the YAML
     * key is absent.
     */
    private static List<String> disabledColors;
    /**
     * Keys and values are [r,g,b] lists as read from YAML and are cast when used.
     */
    private static final Map<Object,Object> oldToNewBitmapColors;
        
    // nonDisableDesignerColors is the subset of designerColors that is not disabled
    public static final ConcurrentHashMap<String, Color> designerColors;
    public static final ConcurrentHashMap<String, Color> nonDisableDesignerColors;
    
    // non designerColors is any custom color (refered to throughout as custom colors)
    public static final ConcurrentHashMap<String, Color> nonDesignerColors;
    
    /**
     * Starts with white, then holds the RGB triple of each designer color with no negative
     * component; it is only used to build nonDisableColorsForNorm.
     */
    private static final List<int[]> colorsForNorm;
    /**
     * Candidate list for getNearest. Slot 0 is what setBackgroundColor overwrites and
     * getWithinNorm compares against.
     */
    private static final List<int[]> nonDisableColorsForNorm;
    
    
    /**
     * Color.equals compares by value, so a color equal to any designer entry counts, including
     * disabled ones and the custom placeholder.
     */
    public static boolean isStockColor(Color color) {
        return designerColors.entrySet().stream().anyMatch(entry -> entry.getValue().equals(color));
    }
    
    public static boolean isNotStockColor(Color color) {
        return !isStockColor(color);
    }
    
    /**
     * Fills toMap and colorsForNorm from name-to-[r,g,b] lists. A triple with any negative
     * component is skipped, and its nickname is dropped.
     */
    private static void PopulateColorMap(Map<String, List<Integer>> fromMap, Map<String,Color> toMap) {        
        for (Map.Entry<String,List<Integer>> kv : fromMap.entrySet()) {
            List<Integer> rgbInts = kv.getValue();
            int[] tmp = new int[3];
            tmp[0] = rgbInts.get(0);
            tmp[1] = rgbInts.get(1);
            tmp[2] = rgbInts.get(2);
            
            if (tmp[0] >= 0 && tmp[1] >= 0 && tmp[2] >= 0) {
                toMap.put(kv.getKey(),
                        new Color(tmp[0], tmp[1], tmp[2]));
                // The same array object later sits in nonDisableColorsForNorm and can be returned
                // by getNearest.
                colorsForNorm.add(tmp);
            }
            else { // if it is a negative number, remove  
                // This runs after conversionsOnImport is built, so the dropped nickname still
                // converts on import.
                namesToNickname.remove(kv.getKey());
            }
        }
    }
    
     /**
     * Converts old color to new color based on {@link ProtoSilkColor#conversionsOnImport}
     * @param oldColor String representation of the old color
     * @return  String representation of the new color
     */
    public static String convertColorOnImport(String oldColor) {
        String oldColorLowerCase;
        if (oldColor != null) {
            oldColorLowerCase = oldColor.toLowerCase();
            // The lookup key is lowercased, so with a nickname "Foo" for name "bar", both "FOO"
            // and "foo" return "bar". Unmatched input, including null, comes back unchanged.
            if (conversionsOnImport.containsKey(oldColorLowerCase)) {
                return conversionsOnImport.get(oldColorLowerCase);
            }
        }
        return oldColor;
    }
    
    /**
     * Converts old bitmap RGB color to new bitmap RGB color based on {@link ProtoSilkColor#oldToNewBitmapColors}
     * @param oldRgb the old [r,g,b] values
     * @return the new [r,g,b] values, or oldRgb if no mapping applies
     */
    public static int[] convertOldBitMapRGBToNewRGB(int[] oldRgb) {
        // A wrong-length array is logged and returned as is.
        if (oldRgb.length != 3) {
            Logger.getInstance().addEntry("error", "this color doesn't have a proper r g b value");
        }
        else {
            
            for(Map.Entry<Object, Object> entry : oldToNewBitmapColors.entrySet()) {
                // Each key is expected to be an [r,g,b] list; other sizes are logged and skipped.
                List<Integer> rgbList = (List<Integer>) entry.getKey();
                
                // if the entry is a rgb list ([r,g,b] list)
                if (rgbList.size() == 3) {
                    // if the list values matches the originalRgb list
                    if ((rgbList.get(0) == oldRgb[0]) && (rgbList.get(1) == oldRgb[1]) && (rgbList.get(2) == oldRgb[2])) {
                        List<Integer> newRgbValue = (List<Integer>)entry.getValue();
                        // A match whose value is not three long does not end the search; later
                        // entries are still tried.
                        if (newRgbValue.size() == 3) {
                            return new int[] {newRgbValue.get(0), newRgbValue.get(1), newRgbValue.get(2)};
                        }
                    }
                }
                else {
                    Logger.getInstance().addEntry("error", "old to new bitmap colors map has a bad entry");
                }
            }
        }
        
        return oldRgb; // no conversion found, so the color is sent back unchanged
    }


    /**
     * The base gets the unit name "SilkColor".
     */
    public ProtoSilkColor() {
        super("SilkColor"); //the Unit Name
		
        //make a simple map to validate colors <colorName, name>
        Map<String, String>  colorsForUnitMap = new HashMap<>();

		// Every designer name goes in, including disabled ones and "<--Custom Color-->", each
		// mapped to itself.
		for (String s : designerColors.keySet()) 
        {
            colorsForUnitMap.put(s, s);
        }
	    AddDict(colorsForUnitMap);
    }
    
    /**
     * Replaces slot 0 of the nearest-match list. Later getNearest and getWithinNorm calls see the
     * new color, and the same array is returned.
     */
    public static int[] setBackgroundColor(Color backgroundColor) {
        int[] background = new int[] {backgroundColor.getRed(),backgroundColor.getGreen(),backgroundColor.getBlue()};
        nonDisableColorsForNorm.set(0, background);
        return background;
    }
    
    private static boolean isColorDisabled(int[] color) {
        return isColorDisabled(new Color(color[0], color[1],color[2]));
    }
    
    private static boolean isColorDisabled(Color color) {
        // A color counts as disabled when no non-disabled or custom name resolves to an equal
        // Color. The name list is rebuilt on every call.
        return !ProtoSilkColor.getNonDisabledColors().stream().anyMatch(innerColor -> innerColor.equals(color));
    }
    
    private static List<Color> getNonDisabledColors() {
        // Names come from getNonDisabledColorStrs and are resolved back through
        // getColorFromColorName.
        return Arrays.asList(ProtoSilkColor.getNonDisabledColorStrs()).stream().map(colorStr -> getColorFromColorName(colorStr)).collect(Collectors.toList());
    }
    
    /**
     * Returns the candidate with the smallest squared distance, or null if every candidate is at
     * least 195075 away. For example, [250,250,250] is 75 from white. The returned array is the
     * list's own object.
     */
    public static int[] getNearest(int[] c) {
        int[] outC = null;
        // Starts at the largest possible squared RGB distance, 3 × 255².
        double nsq = 255 * 255 * 3;
        
        for (int[] c1 : nonDisableColorsForNorm) {
            double tmp = ProtoSilkColor.cDiffMagSq(c, c1);
            // Strict comparison keeps the earlier candidate on ties.
            if (tmp < nsq) {
                nsq = tmp;
                outC = c1;
            }
        }
        return outC;
    }
    
    public static int[] getNearest(Color c) {
        return ProtoSilkColor.getNearest(new int[]{c.getRed(), c.getGreen(), c.getBlue()});
    }


    /**
     * Snaps c to the slot-0 (background) color when its squared distance is below threshold;
     * otherwise c is returned unchanged. The threshold is in squared units, so a threshold of 30
     * snaps [3,4,0] to a black background (distance 25).
     */
    public static int[] getWithinNorm(int[] c, int threshold) {
        double tmp = ProtoSilkColor.cDiffMagSq(c, nonDisableColorsForNorm.get(0));
        if (tmp < threshold) {
            c = nonDisableColorsForNorm.get(0);
        }
        return c;

    }
    
    public static boolean isWithinNorm(Color c0, Color c1, int threshold) {
        int[] cArray0 = new int[] {c0.getRed(), c0.getGreen(), c0.getBlue()};
        int[] cArray1 = new int[] {c1.getRed(), c1.getGreen(), c1.getBlue()};
        // Compares squared distance, so (0,0,0) and (3,4,0) give 25 and match when the threshold
        // is 30.
        return (ProtoSilkColor.cDiffMagSq(cArray0, cArray1) < threshold);
    }

    public static boolean isWithinNorm(int[] c0, int[] c1, int threshold) {
        return (ProtoSilkColor.cDiffMagSq(c0, c1) < threshold);
    }

    /**
     * Convert a string "(255,100,12)" or "[255,100,12]" to Color  
     * @param colorStr
     * @return Color object
     * @throws  com.melrivel.exceptions.InvalidFinishException
     */
    public static Color parseCustomColorStr(String colorStr) throws InvalidFinishException {
        // Null input returns null instead of throwing.
        if (null == colorStr) return null;
        
        int iStart = colorStr.indexOf('(');
        int iEnd = colorStr.indexOf(')');
        // Parentheses are tried first; square brackets are the fallback, and a string with neither
        // pair fails.
        if (iStart < 0 || iEnd < 0) {
            iStart = colorStr.indexOf("[");
            iEnd = colorStr.indexOf("]");
            if (iStart < 0 || iEnd < 0) {
                throw new InvalidFinishException();
            }
        }

        // For "(255, 100, 12)", cstr is "255, 100, 12", giving red "255", green "100" and blue
        // "12" after trimming.
        String cstr = colorStr.substring(iStart + 1, iEnd);
        iEnd = cstr.indexOf(',');
        if (iEnd < 0) {
            throw new InvalidFinishException();
        }
        String red = cstr.substring(0, iEnd).trim();
        cstr = cstr.substring(iEnd + 1);

        iEnd = cstr.indexOf(',');
        if (iEnd < 0) {
            throw new InvalidFinishException();
        }
        String green = cstr.substring(0, iEnd).trim();
        // Blue takes everything after the second comma, so extra components make it unparsable.
        String blue = cstr.substring(iEnd + 1).trim();

        try {
            Integer r = Integer.parseInt(red);
            Integer g = Integer.parseInt(green);
            Integer b = Integer.parseInt(blue);
            Color c = new Color(r.intValue(), g.intValue(), b.intValue());
            // Successful parses are recorded in the custom map under the whole input string,
            // unless that string is a designer name.
            if (!ProtoSilkColor.designerColors.containsKey(colorStr)) {
                ProtoSilkColor.nonDesignerColors.put(colorStr, c);
            }
            return c;
        } catch (NumberFormatException ex) {
            // Integer parsing failed, so the components are retried as floats, where Color expects
            // 0.0–1.0, e.g. "(1.0,0.5,0)".
            try {
                float r = Float.parseFloat(red);
                float g = Float.parseFloat(green);
                float b = Float.parseFloat(blue);
                Color c = new Color(r, g, b);
                if (!ProtoSilkColor.designerColors.containsKey(colorStr)) {
                    ProtoSilkColor.nonDesignerColors.put(colorStr, c);
                }
                return c;
            } catch (IllegalArgumentException ex2) {
                throw new InvalidFinishException();
            }
        } catch (IllegalArgumentException ex) {
            throw new InvalidFinishException();
        }
    }

    /**
     * Returns the squared Euclidean RGB distance with no square root; (0,0,0) to (3,4,0) gives 25.
     */
    public static double cDiffMagSq(int[] c0, int[] c1) {
        double[] v = new double[3];
        v[0] = c1[0] - c0[0];
        v[1] = c1[1] - c0[1];
        v[2] = c1[2] - c0[2];
        return v[0] * v[0] + v[1] * v[1] + v[2] * v[2];
    }
    
    

    /**
     * <p>getter for colornames from the color objects</p>
     * @param c
     * @return String
     */
    public static String getString(Color c) {
        // Designer names win over custom ones. When several names share one color, the first found
        // in map iteration order is returned.
        for (Map.Entry<String, Color> entry : designerColors.entrySet()) {
            if (entry.getValue().equals(c)) {
                return entry.getKey();
            }
        }
        for (Map.Entry<String, Color> entry : nonDesignerColors.entrySet()) {
            if (entry.getValue().equals(c)) {
                return entry.getKey();
            }
        }

        return null;
    }
        
        /**
         * Uses the same lookup order as getString, but wraps the found name in a new SilkColor
         * with a fresh Parser; null if none matches.
         */
        public static SilkColor getSilkColor(Color c) 
        {
            for (Map.Entry<String,Color> entry : designerColors.entrySet())
            {
                    if (entry.getValue().equals(c))
                    {
                            return new SilkColor(entry.getKey(), new Parser());
                    }
            }
            for (Map.Entry<String,Color> entry : nonDesignerColors.entrySet()) 
            {
                if (entry.getValue().equals(c))
                {
                    return new SilkColor(entry.getKey(), new Parser());
                }
            }
            return null;
        }

        /**
         * <p>getter for colornames from the color objects</p>
         * @param c
         * @return String
         */
        public static String getNonDisabledString(Color c) {
            // Like getString, but disabled designer names are never returned; custom colors are
            // searched second.
            Optional<String> opColor = nonDisableDesignerColors.entrySet()
                                                .stream()
                                                .filter((entry) -> entry.getValue().equals(c))
                                                .map((entry) -> entry.getKey())
                                                .findFirst();
            if (opColor.isPresent()) {
                return opColor.get();
            } 
            else {
                opColor = nonDesignerColors.entrySet()
                                           .stream()
                                           .filter((entry) -> (entry.getValue() != null))
                                           .filter((entry) -> entry.getValue().equals(c))
                                           .map((entry) -> entry.getKey())
                                           .findFirst();
                if (opColor.isPresent()) {
                    return opColor.get();
                }
            }
            return null;
        }
        
        private static boolean isColorNotDisabledByName(String colorName) {
            // Only the explicit disabled list is checked; case must match exactly.
            return !disabledColors.contains(colorName);
        }
        
        
        public static boolean hasColor(String ColorName)
        {
            // True if the name is a key in either the designer or the custom map.
            return ((designerColors.get(ColorName) != null) || (nonDesignerColors.get(ColorName) != null));
        }

        public static boolean hasNearBlack(String colorName) {
            // Gives the same answer as hasColor for every name.
            return ProtoSilkColor.hasColor(colorName);
        }
    
        /**
	 * <p>getter for colors from their names</p>
	 * @param s
	 * @return Color object
	 */
        public static Color getColorFromColorName(String s) {
            Color color = null;
            if (designerColors.containsKey(s)) {
                color = designerColors.get(s);
            }
            // A custom entry with the same name overrides the designer color.
            if (nonDesignerColors.containsKey(s)) {
                color = nonDesignerColors.get(s);
            }

            return color;
        }
	
	public static String[] getColorStrs() 
	{
		// Collects every color value, designer then custom.
		Collection<Color> allColors = new ArrayList<Color>(designerColors.values());
		allColors.addAll(nonDesignerColors.values());

		int count = allColors.size();
		String [] cStrs = new String[count];
		for (int i = 0; i < count; ++i) 
		{
			// Each name is the reverse lookup of a color through getString, not the map key
			// itself.
			cStrs[i] = ProtoSilkColor.getString((Color)(allColors.toArray())[i]);
		}

		
		Arrays.sort(cStrs);
		
		return cStrs;

	}
        
        /*
                Get sorted names of the non-disabled designer colors and the custom colors
        */
        public static String[] getNonDisabledColorStrs() 
	{
		// Same as getColorStrs, but starts from the non-disabled designer map.
		Collection<Color> allColors = new ArrayList<Color>(ProtoSilkColor.nonDisableDesignerColors.values());
		allColors.addAll(nonDesignerColors.values());

		int count = allColors.size();
		String [] cStrs = new String[count];
		for (int i = 0; i < count; ++i) 
		{
			cStrs[i] = ProtoSilkColor.getString((Color)(allColors.toArray())[i]);
		}

		
		Arrays.sort(cStrs);
		
		return cStrs;

	}
    
        /*
                Get sorted nicknames of all colors
        */
        public static String[] getNickNames() 
	{
		// Includes the "<--Custom Color-->" placeholder and any custom colors added through
		// addCustomColorToMaps.
		Collection<String> allC = ProtoSilkColor.namesToNickname.values();

		int count = allC.size();
		String [] cStrs = new String[count];
		for (int i = 0; i < count; ++i) 
		{
			cStrs[i] = (String)(allC.toArray())[i];
		}

		
		Arrays.sort(cStrs);
		
		return cStrs;

	}
        

        /*
                Get sorted nicknames of the colors that are not disabled
        */
        public static String[] getNonDisabledColorNickNames() 
        {
                Collection<String> allC = ProtoSilkColor.namesToNickname.values();
                List<String> tempList = new ArrayList();
                for (String colorNickName : allC) {
                    // A nickname is kept unless the name found for it (case-insensitive, first
                    // match) is in the disabled list.
                    if (ProtoSilkColor.disabledColors == null || !ProtoSilkColor.disabledColors.contains(ProtoSilkColor.getColornameFromNickname(colorNickName))) {
                        tempList.add(colorNickName);
                    }
                }

                int count = tempList.size();
                String [] cStrs = new String[count];
                cStrs = tempList.toArray(cStrs);

                
                Arrays.sort(cStrs);
                
                return cStrs;

        }
        
        public static Map<String,String> getNamesToNicknames() 
	{
            // Returns the live map itself, so changes made by callers affect every lookup here.
            return ProtoSilkColor.namesToNickname;
	}

        public static Color getColorFromNickname(String nickName) 
        {
             String colorName = null;
             for (Map.Entry<String,String> entry : ProtoSilkColor.namesToNickname.entrySet()) 
             {
		// Nicknames match ignoring case; the first matching entry decides.
		if (entry.getValue().equalsIgnoreCase(nickName))
                {
                    colorName = entry.getKey();
                    // Only designerColors is consulted, so a nickname whose name exists only among
                    // custom colors yields null.
                    return ProtoSilkColor.designerColors.get(colorName);
                }
             }
             
             return null;
        }
        
        public static String getColornameFromNickname(String nickName) 
        {
             String colorName = null;
             for (Map.Entry<String,String> entry : ProtoSilkColor.namesToNickname.entrySet()) 
             {
		// Same case-insensitive, first-match search as getColorFromNickname, but it returns the
		// name.
		if (entry.getValue().equalsIgnoreCase(nickName))
                {
                    colorName = entry.getKey();
                    return colorName;
                }
             }
             
             return null;
        }
        
        /**
         * get nickname from the colorname passed into the method. If it doesn't find it, 
         * then send back the colorname it got it from; this is a way to make custom colors the colorname 
         * @param colorName
         * @return colorName if it doesn't have a real one
         */
        public static String getNicknameFromColorName(String colorName) 
        {
                // Custom colors added through addCustomColorToMaps are their own nicknames;
                // unknown names fall through to the else branch.
                String nickname = ProtoSilkColor.namesToNickname.get(colorName);
                
                if (nickname != null)
                {
                    return nickname;
                }
                else
                {
                    // take the color name and assume that it is the color nickname
                    return colorName;
                    
                }
        }
        
        public static String getNicknameFromColor(Color c)
        {
            // Resolves the color to a name first, with designer names preferred, then looks up
            // that name's nickname; null if either step fails.
            String colorName = getString(c);
            String nickname = ProtoSilkColor.namesToNickname.get(colorName);
            if (nickname != null)
            {
                return nickname;
            }

            return null;
        }
        
        public static void addCustomColorToMaps(String customColorNN) {
            try {
                // The string serves as both name and nickname, and parseCustomColorStr supplies
                // the color. Parse failures are logged at debug level and not rethrown.
                ProtoSilkColor.namesToNickname.put(customColorNN, customColorNN);
                ProtoSilkColor.nonDesignerColors.put(customColorNN, parseCustomColorStr(customColorNN));
                
            } catch (InvalidFinishException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }

       /**
         * <p>Detect custom color finishes within a color string ie. (255,123,213)</p>
         * @param colorName
         * @return boolean
         */
        public static boolean isCustom(String colorName) {
            //validate #abc or #aabbcc
            Pattern pattern =    Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
            // Matches "#abc" or "#aabbcc" exactly, in either case.
            if (pattern.matcher(colorName).matches()) {
                return true;
            }

            // Matches the whole string, e.g. "rgb(1, 2, 3)"; spaces may follow a comma but not
            // precede it.
            pattern = Pattern.compile("rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)");
            if (pattern.matcher(colorName).matches()) {
                return true;
            }

            // Matches "(1, 2, 3)" as the whole string. Bracketed "[1,2,3]" is not accepted,
            // although parseCustomColorStr parses it.
            pattern = Pattern.compile("\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)");
            if (pattern.matcher(colorName).matches()) {
                return true;
            }
            
            // Uses find, so a space-free "(1,2,3)" anywhere inside a longer string also counts.
            pattern = Pattern.compile("[(]\\d+,\\d+,\\d+[)]");
            if (pattern.matcher(colorName).find()) 
                return true;

            
            return false;
        }	      
                
    static {
        try {
            // A read failure is only logged, and the steps below then run against an empty map.
            ProtoSilkColor.colormap.putAll(FileHelpers.readYAMLFile(silkscreenColorsFile));
        }  catch(IOException ex) {
            Logger.getInstance().addEntry("error", "Could not read SilkscreenColors.yml");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        // The nickname map must exist before PopulateColorMap, which removes entries from it.
        namesToNickname = new HashMap<>();
        Map<String, String> namesToNicknamesMap = (Map<String,String>)colormap.get("Names To Nicknames");
        for (Map.Entry<String, String> entry : namesToNicknamesMap.entrySet()) {
            namesToNickname.put(entry.getKey(), entry.getValue());
        }
            
        // Registers the placeholder name so that it has a nickname equal to itself.
        namesToNickname.put("<--Custom Color-->", "<--Custom Color-->");
        
        String disabledColorsStr = "Disabled Designer Colors";
        if (colormap.containsKey(disabledColorsStr)) {
            disabledColors = (List<String>)colormap.get(disabledColorsStr);
        } else {
            disabledColors = new ArrayList<>();
        }        
        
        conversionsOnImport = new HashMap<>();
        Map<String,String> conversionMap = (Map<String,String>)colormap.get("Name Conversions");

        // Name Conversions keys are lowercased so convertColorOnImport can match input
        // case-insensitively.
        for (Map.Entry<String, String> entry : conversionMap.entrySet()) {
            conversionsOnImport.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        
        
        // for every entry in namesToNickname, convert entry value (old name) to entry key (new name)
        for (Map.Entry<String, String> entry : namesToNickname.entrySet()) {
            // Added after Name Conversions, so a nickname overrides any conversion with the same
            // lowercased key.
            conversionsOnImport.put(entry.getValue().toLowerCase(), entry.getKey());
        }
        
        // colorsForNorm and both color maps must exist before PopulateColorMap writes to them.
        colorsForNorm = new ArrayList<int[]>();
        designerColors = new ConcurrentHashMap<>();
        nonDesignerColors = new ConcurrentHashMap<>();
        String namesToRGB = "Names To RGB";
        Map<String,List<Integer>> namesToRGBMap = (Map<String,List<Integer>>) colormap.get(namesToRGB); 
        // White goes first, so it sits at slot 0 of colorsForNorm.
        colorsForNorm.add(new int[]{255,255,255});
        ProtoSilkColor.PopulateColorMap(namesToRGBMap, designerColors);
        // The placeholder is added after population, so it is in designerColors but not in
        // colorsForNorm.
        designerColors.put("<--Custom Color-->", customColor);
                
        // create non disabled colors
        nonDisableDesignerColors = new ConcurrentHashMap<>();
        // This map must be complete before the next step, since isColorDisabled reads it through
        // getNonDisabledColorStrs.
        designerColors.entrySet().stream()
                        .filter(designerEntry -> isColorNotDisabledByName(designerEntry.getKey()))
                        .forEach(designerEntry -> nonDisableDesignerColors.put(designerEntry.getKey(), designerEntry.getValue()));

        // A triple survives only if its color equals some non-disabled designer color; the custom
        // map is still empty at this point.
        nonDisableColorsForNorm = colorsForNorm.stream()
                                               .filter(colorNorm -> !isColorDisabled(colorNorm))
                                               .collect(Collectors.toList());
        // White is appended at the end, so it is always a nearest-match candidate.
        nonDisableColorsForNorm.add(new int[]{255,255,255});

        String ba = "Old To New Bitmap Colors";
        // The YAML map is copied into a new HashMap.
        oldToNewBitmapColors = new HashMap<>((Map<Object, Object>)colormap.get(ba));
    }
}
