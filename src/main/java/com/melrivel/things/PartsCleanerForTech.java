package com.melrivel.things;

import com.melrivel.things.solids.Sweep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tool to clean parts for assessment by tech.
 */
public class PartsCleanerForTech {
    /**
     * Static method for stripping Sweep parts.
     * Sweep parts are parts where the only 3D thing is a Sweep and are not hardware.
     * 
     * @param parts the list to strip in place
     */
    public static void stripSweepParts(List<Part> parts) {
        // Walks from the end so remove(idx) does not shift items not yet visited.
        int idx = parts.size();
        while(--idx>=0) {
            Part part = parts.get(idx);
            if (!part.isHardware() && part.get3DChildren().size() == 1 && 
                part.getInitialSolid() instanceof Sweep) {
                parts.remove(idx);
            }//endif this is a Sweep part
        }//next index
    }//end stripSweepParts
    
    

    public static void stripHardwareParts(List<Part> parts) {
        // Backward walk for the same reason as stripSweepParts: removal by index must not skip
        // elements.
        int idx = parts.size();
        while(--idx>=0) {
            Part part = parts.get(idx);
            if(part.isHardware()) {
                parts.remove(idx);
            }
        }
    }
    
    
    
    /**
     * Returns the hardware parts without changing the input list.
     */
    public static List<Part> getStrippableHardwareParts(List<Part> parts) {
        List<Part> partsToRemove = new ArrayList<Part>();
        for(Part part : parts) {
            if(part.isHardware()) {
                partsToRemove.add(part);
            }
        }
        return partsToRemove;
    }
    
    
    
    /**
     * Groups parts by version ID; the first part seen with an ID is the key and its count is how
     * many parts share it, e.g. three parts with one ID map one key to 3.
     */
    public static Map<Part, Integer> countPartsForDuplicates(List<Part > parts) {
        Map<Part, Integer> partMap = new HashMap<Part, Integer>();
        for(Part part : parts) {
            boolean addNewPart = true;
            // A linear scan over keys rather than a lookup, because matching is by version ID, not
            // by Part equality, so the total cost grows with the square of the part count.
            for(Part part2 : partMap.keySet()) {
                if(part.getVersionID().equals(part2.getVersionID())) {
                    partMap.put(part2, partMap.get(part2)+1);
                    addNewPart = false;
                    break;
                }
            }
            if(addNewPart) {
                partMap.put(part, 1);
            }//endif
        }//next part
        return partMap;
    }
    
}
