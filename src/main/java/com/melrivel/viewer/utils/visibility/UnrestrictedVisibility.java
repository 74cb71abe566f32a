/*
 * Represents a visibility that satisfies any other visibility, with priority 1, the lowest
 * positive priority among the shown kinds. Its factory callback looks only at the key.
 */
package com.melrivel.viewer.utils.visibility;

import java.util.HashMap;
import java.util.Map;

public class UnrestrictedVisibility extends Visibility {
    private static final String classTag = "Unrestricted";

    public static void addVisibilityCreationCallback() {
        VisibilityFactory.addVisibilityCallback(new VisibilityCreationCallback() {
            @Override
            public boolean handles(Map<String, Object> importMap) {
                return importMap.containsKey(classTag);
            }

            @Override
            public UnrestrictedVisibility create(Map<String, Object> importMap) {
                // Only the key matters; the "Anything" value written by exportPD is never read.
                return new UnrestrictedVisibility();
            }

            @Override
            public String getName() {
                return classTag;
            }
        });
    }

    @Override
    public boolean satisfies(Visibility other) {
        return true;
    }

    @Override
    public int getPriority() {
        // In VisibilityList any rejecting entry with priority -1 or lower outweighs this, e.g. 1 +
        // (-100) fails.
        return 1;
    }

    @Override
    public UnrestrictedVisibility copy() {
        return new UnrestrictedVisibility();
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> exportMap = new HashMap<>();
        exportMap.put(classTag,"Anything");
        return exportMap;
    }

    public String toString() {
        return "UnrestrictedVisibility";
    }
}
