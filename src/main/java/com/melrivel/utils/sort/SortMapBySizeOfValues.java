/*
 * Orders string keys by the size of their element lists in a map given at construction, smallest
 * first.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.callout.CalloutElement;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SortMapBySizeOfValues implements Comparator<String> {

    private Map<String, List<CalloutElement>> mapOfObjects;

    public SortMapBySizeOfValues(Map<String, List<CalloutElement>> mapOfObjects) {
        this.mapOfObjects = mapOfObjects;
    }

    @Override
    public int compare(String t1, String t2) {
        // If either key is missing from the map, the pair compares equal, so missing keys don't
        // throw but keep no fixed place in the order.
        if (!mapOfObjects.containsKey(t1) || !mapOfObjects.containsKey(t2))
            return 0;

        // A key mapped to a null list would throw here, since containsKey is true for it.
        int s1 = mapOfObjects.get(t1).size();
        int s2 = mapOfObjects.get(t2).size();
        // With "a" holding 3 elements and "b" holding 1, compare("a", "b") returns 1, so "b" comes
        // first.
        if (s1 < s2)
            return -1;
        else if (s1 > s2)
            return 1;
        else
            return 0;
    }
}
