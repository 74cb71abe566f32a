/*
 * Reads the Red, Green and Blue entries of a parsed powdercoat YAML properties map into an int
 * array. If reading fails, it logs debug entries and returns -1 for each channel.
 */
package com.melrivel.utils.colors;

import com.melrivel.logger.Logger;

import java.util.Map;

public class PowdercoatHelper {
    
    public static int[] getRGB(Map<String, Object> propertiesMap) {
        try {
            // Each value must be a String, so a number parsed from YAML as an Integer takes the
            // ClassCastException branch. A missing key passes null to parseInt, which throws
            // NumberFormatException. Values are not range-checked, so "300" is accepted.
            int red = Integer.parseInt((String)propertiesMap.get("Red"));
            int green = Integer.parseInt((String)propertiesMap.get("Green"));
            int blue = Integer.parseInt((String)propertiesMap.get("Blue"));
            return new int[]{red, green, blue};
        } catch (ClassCastException cx) {
                Logger.getInstance().addEntry("debug", "Entry in powdercoat color yaml file was not a string");
                Logger.getInstance().addEntry("debug", cx.getMessage());
            } catch (NumberFormatException nx) {
                Logger.getInstance().addEntry("debug", "Entry for RGB values in yaml file was not in a proper number format");
                Logger.getInstance().addEntry("debug", nx.getMessage());
        }
        // Callers can detect any failure by this -1 triple.
        return new int[]{-1, -1, -1};
    }
}
