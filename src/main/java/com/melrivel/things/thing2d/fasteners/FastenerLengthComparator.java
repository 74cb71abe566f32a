package com.melrivel.things.thing2d.fasteners;

import java.util.Comparator;

public class FastenerLengthComparator implements Comparator<HasFastenerLength> {

    /**
     * Compares standard lengths before metric ones, as FastenerThreadComparator does for
     * threads, since the two are in different units; then the shorter length first.
     */
    @Override
    public int compare(HasFastenerLength o1, HasFastenerLength o2) {
        if (o1.isMetric() != o2.isMetric()) {
            return o1.isMetric() ? 1 : -1;
        }
        // Double.compare puts NaN after every number, so a NaN length does not break the ordering
        // contract.
        return Double.compare(o1.getFastenerLength(), o2.getFastenerLength());
    }
}
