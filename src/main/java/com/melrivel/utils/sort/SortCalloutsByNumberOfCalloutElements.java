/*
 * Orders callouts by how many element IDs they hold, most first.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.callout.Callout;

import java.util.Comparator;

public class SortCalloutsByNumberOfCalloutElements implements Comparator<Callout> {

    @Override
    public int compare(Callout t1, Callout t2) {
        int s1 = t1.getCalloutElementsByIDs().size();
        int s2 = t2.getCalloutElementsByIDs().size();
        // Sizes 2 and 5 return 1, so the callout with 5 IDs comes first.
        if (s1 < s2)
            return 1;
        else if (s1 > s2)
            return -1;
        else
            return 0;
    }
}
