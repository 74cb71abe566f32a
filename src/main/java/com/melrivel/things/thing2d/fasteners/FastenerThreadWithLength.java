/*
 * Holds a fastener's thread name and length, and answers thread and length queries from them.
 * Thread lookups go through FastenerThread by name. Diameters come from the standard and metric
 * diameter tables.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.fasteners.internal.MetricThread;
import com.melrivel.things.thing2d.fasteners.internal.StandardThread;

public class FastenerThreadWithLength implements HasFastenerLength, HasFastenerThread {
    private String thread;
    private Value length;

    public FastenerThreadWithLength(String thread, Value length) {
        this.thread = thread;
        this.length = length;
    }

    /**
     * The Value length is copied through its own copy(). The thread String is immutable, so
     * sharing it is enough.
     */
    public FastenerThreadWithLength(FastenerThreadWithLength other) {
        this.thread = other.thread;
        this.length = other.length.copy();
    }

    FastenerThreadWithLength copy() {
        return new FastenerThreadWithLength(this);
    }

    @Override
    public double getFastenerLength() {
        // An infinite or NaN length reports 0, so callers always get a finite number.
        if (Double.isInfinite(length.getVal()) || Double.isNaN(length.getVal())) {
            return 0;
        }
        return length.getVal();
    }

    @Override
    public boolean isMetric() {
        return FastenerThread.isMetricName(this.thread);
    }

    @Override
    public FastenerThread getFastenerThread() {
        return FastenerThread.getThread(thread);
    }

    /**
     * Looks up the argument, not this object's thread field. The standard table is checked before
     * the metric one, so a name found in both gives the standard diameter. A name in neither table
     * throws NumberFormatException.
     */
    public Double getThreadDiam(String thread) throws NumberFormatException {
        if (StandardThread.THREAD_DIAM.containsKey(thread)) {
            return StandardThread.THREAD_DIAM.get(thread);
        }
        if (MetricThread.THREAD_DIAM.containsKey(thread)) {
            return MetricThread.THREAD_DIAM.get(thread);
        }
        throw new NumberFormatException("Could not find " + thread + " in thread diameters");
    }

}
