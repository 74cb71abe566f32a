/*
 * Set of differences, deduplicated through each element's equals and hashCode, with positional
 * access by iteration order.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A Standard Differences Object..
 */
public class ThingDifferences extends HashSet<ThingDifference> {

    public ThingDifferences() {
    }

    public ThingDifferences(Collection<ThingDifference> diffs) {
        super(diffs);
    }

    /**
     * Steps the iterator index times, so cost is linear and the order follows the set's iteration.
     * For example, get(2) skips two elements and returns the third.
     */
    public ThingDifference get(int index) {
        if (size() <= index || index < 0) {
            throw new IndexOutOfBoundsException("Index " + index + " does not exist. Collection size " + size());
        }
        Iterator<ThingDifference> iterator = iterator();
        while (index-- > 0) {
            iterator.next();
        }
        return iterator.next();

    }

}
