/*
 * Orders part operations by placement priority, ascending; equal priorities compare as 0.
 */
package com.melrivel.things.partoperations;

import java.util.Comparator;

public class SortByPartOpPriority implements Comparator<PartOperation>{
    @Override
    public int compare(PartOperation p1, PartOperation p2) {
        int e1 = p1.getPlacementPriority();
        int e2 = p2.getPlacementPriority();
        
        if (e1 < e2) {
            return -1;
        }
        else if (e1 > e2) {
            return 1;
        }
        
        return 0;
    }
    
}
