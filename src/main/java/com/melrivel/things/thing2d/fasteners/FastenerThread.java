/*
 * Describes a fastener's thread and builds one from its name: a null or empty name gives a
 * threadless object, a name starting with m or M gives a metric one, and any other name gives a
 * standard one that keeps the name.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.things.thing2d.fasteners.internal.MetricThread;
import com.melrivel.things.thing2d.fasteners.internal.NonThread;
import com.melrivel.things.thing2d.fasteners.internal.StandardThread;

public interface FastenerThread {
    static FastenerThread getMetricThread(String threadName) {
        return new MetricThread().setThreadName(threadName);
    }

    static FastenerThread getStandardThread(String threadName) {
        return new StandardThread().setThreadName(threadName);
    }
    
    static FastenerThread getNonThread() {
        return new NonThread();
    }

    /**
     * Example: "M3" lowercases to "m3" and becomes metric, while "4-40" becomes standard; the test
     * matches isMetricName.
     */
    static FastenerThread getThread(String threadName) {
        if (threadName == null || threadName.isEmpty()) {
            return getNonThread();
        }
        if (threadName.toLowerCase().startsWith("m")) {
            return getMetricThread(threadName);
        }
        return getStandardThread(threadName);
    }

    double getThreadOuterDiam();

    String getThreadName();

    FastenerThread setThreadName(String threadName);

    boolean isMetric();

    /**
     * A thread name is metric when it starts with "m" or "M"; null and empty names are not.
     */
    static boolean isMetricName(String threadName) {
        return threadName != null && !threadName.isEmpty() && Character.toLowerCase(threadName.charAt(0)) == 'm';
    }

    boolean isNotThreaded();
}
