package com.melrivel.things.thing2d.fasteners;

import java.util.Comparator;

public class FastenerThreadComparator implements Comparator<FastenerThread> {

    /**
     * Compares threaded items to threadless items first. Then if both items have
     * threads defined, compares metric items later than standard items.
     * Finally, compares the diameters of the threads.
     *
     * @param o1 First thing to compare.
     * @param o2 Second thing to compare.
     *
     * @return Returns a negative integer, zero, or a positive integer as o1
     * is less than, equal to, or greater than o2.
     */
    @Override
    public int compare(FastenerThread o1, FastenerThread o2) {
        // sort nothread to top
        if (o1.isNotThreaded()) {
            // Unthreaded items sort before all threaded ones and tie with each other.
            if (o2.isNotThreaded()) {
                return 0;
            } else {
                return -1;
            }
        } else if (o2.isNotThreaded()) {
            return 1;
        }

        // When both are threaded, standard sorts before metric, and only then do diameters decide.
        if (o1.isMetric() && !o2.isMetric()) {
            return 1;
        }

        if (o2.isMetric() && !o1.isMetric()) {
            return -1;
        }
        
        // Diameters differing by under 0.001 compare equal, since the scaled difference is
        // truncated toward zero; for example 0.1640 against 0.1645 gives (int)(-0.5) = 0.
        return (int) (1000d * (o1.getThreadOuterDiam() - o2.getThreadOuterDiam()));
    }
}
