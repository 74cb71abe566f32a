/*
 * Orders part-operation class names by the placement priority of a fresh instance of each class,
 * lowest first.
 */
package com.melrivel.things.partoperations;

import java.util.Comparator;

public class SortByPartOpClass implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        // Two instances are created for every comparison, so sorting n names creates many
        // throwaway objects.
        PartOperation p1 = PartOperation.createPartOpByClassName(s1);
        PartOperation p2 = PartOperation.createPartOpByClassName(s2);

        int e1 = p1.getPlacementPriority();
        int e2 = p2.getPlacementPriority();

        if (e1 < e2) {
            return -1;
        } else if (e1 > e2) {
            return 1;
        }

        return 0;
    }
}
