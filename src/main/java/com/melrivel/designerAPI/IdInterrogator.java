/*
 * Classifies Thing id strings by case-sensitive substring tests.
 */
package com.melrivel.designerAPI;

public class IdInterrogator {

    /**
     * For a piped id such as "A|B", only the text before the first "|" is tested. An id without
     * "|" is tested whole.
     */
    public static boolean isEditorRootThing2DId(String testId) {
        if (testId.contains("|"))
        {
            String[] tokens = testId.split("\\|");
            String rootID = tokens[0];
            return rootID.contains("EditorRootThing2D");
        }
        else return testId.contains("EditorRootThing2D");
    }

    /**
     * True when any of the four markers appears anywhere in the id.
     */
    public static boolean isFlatpatternId(String id) {
        return id.contains("Flatpattern") ||
                id.contains("BendLine") ||
                id.contains("BEND_LINE") ||
                id.contains("PartTag");
    }

    public static boolean isBoundingId(String id) {
        return id.contains("Bounding") ||
               id.contains("Bound") ||
               id.contains("Tangent") ||
               id.contains("Caliper");
    }

}
