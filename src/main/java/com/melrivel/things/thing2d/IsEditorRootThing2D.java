package com.melrivel.things.thing2d;

import com.melrivel.things.snappoints.IsSnapPt;

/**
 * Editor root thing2Ds are used for editing other objects.
 */
public interface IsEditorRootThing2D {
    
    /**
     * Checks whether a snapPt is one of the projected bounding snapPts.
     * 
     * @param snapPt - some snapPt
     * @return true if the snapPt is a projected bounding snapPT
     */
    public default boolean isProjectedBoundingSnapPt(IsSnapPt snapPt) {
        
        // Exact, case-sensitive matching against the four fixed identifiers; any other label
        // returns false.
        String identifier = snapPt.getSnapPtID().getSnapPtIdentifier();
        
        return identifier.equals("Projected Lower-Left Bounding")
            || identifier.equals("Projected Lower-Right Bounding")
            || identifier.equals("Projected Upper-Right Bounding")
            || identifier.equals("Projected Upper-Left Bounding");
    }
}
