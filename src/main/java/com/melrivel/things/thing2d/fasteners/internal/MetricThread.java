/*
 * Parses and represents a metric thread named M<size> or M<size>-<pitch>. setThreadName validates
 * a name and returns either this object or the non-thread placeholder, logging the reason for any
 * rejection. getThreadName rebuilds the name from the stored size and pitch, and equals, hashCode
 * and the diameter lookup all work from that rebuilt name. The outer diameter in inches comes from
 * a fixed table when the name matches a key, and otherwise from the size in millimetres converted
 * to inches.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.fasteners.FastenerThread;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Straightforward implementation of a metric thread that uses the M&lt;size&gt;-&lt;pitch&gt; format where the
 * pitch is optional.
 */
public class MetricThread implements FastenerThread {

    private String size;
    private String pitch;

    // diameters are entered here in inches
    public static final Map<String, Double> THREAD_DIAM = createMetricThreadMap();

    /**
     * Keys hold only the size, with no pitch, and each size is entered with both a lowercase and
     * an uppercase m. LinkedHashMap keeps the entries in insertion order.
     */
    private static Map<String, Double> createMetricThreadMap() {
        final Map<String, Double> THREAD_DIAM = new LinkedHashMap<>();
        THREAD_DIAM.put("m1.6", 0.0622);
        THREAD_DIAM.put("M1.6", 0.0622);
        THREAD_DIAM.put("m2", 0.0780);
        THREAD_DIAM.put("M2", 0.0780);
        THREAD_DIAM.put("m2.5", 0.0976);
        THREAD_DIAM.put("M2.5", 0.0976);
        THREAD_DIAM.put("m3", 0.1173);
        THREAD_DIAM.put("M3", 0.1173);
        THREAD_DIAM.put("m3.5", 0.1370);
        THREAD_DIAM.put("M3.5", 0.1370);
        THREAD_DIAM.put("m4", 0.1566);
        THREAD_DIAM.put("M4", 0.1566);
        THREAD_DIAM.put("m5", 0.1960);
        THREAD_DIAM.put("M5", 0.1960);
        THREAD_DIAM.put("m6", 0.2352);
        THREAD_DIAM.put("M6", 0.2352);
        THREAD_DIAM.put("m8", 0.3139);
        THREAD_DIAM.put("M8", 0.3139);
        THREAD_DIAM.put("m10", 0.3924);
        THREAD_DIAM.put("M10", 0.3924);
        THREAD_DIAM.put("m12", 0.47244);
        THREAD_DIAM.put("M12", 0.47244);
        return THREAD_DIAM;
    }

    public MetricThread() {
        pitch = "";
    }

    public MetricThread(String size, String pitch) {
        this.size = size;
        this.pitch = pitch;
    }

    /**
     * size and pitch are assigned before they are validated, so a rejected name can still leave
     * this object changed even though the non-thread placeholder is returned.
     */
    @Override
    public FastenerThread setThreadName(String threadName) {
        // The prefix test ignores case, so "m6" and "M6" both pass, and substring(1) drops the
        // letter. For example, "M6-1.0" becomes "6-1.0" and splits into ["6", "1.0"].
        if (threadName.toLowerCase().startsWith("m")) {
            threadName = threadName.substring(1);
            // String.split drops trailing empty pieces, so "M6-" yields the single section ["6"]
            // and is accepted as size 6 without a pitch. "M-6" yields ["", "6"] and fails the
            // numeric size check.
            final String[] sections = threadName.split("-");
            // A name with more than one dash is rejected as a non-thread.
            if (sections.length == 1) {
                size = sections[0];
            } else if (sections.length == 2) {
                size = sections[0];
                pitch = sections[1];
                // we only handle numeric pitches at this time
                try {
                    Double.parseDouble(pitch);
                } catch (final NumberFormatException ex) {
                    Logger.getInstance().addEntry("minor", "thread " + threadName + " doesn't have a numeric pitch");
                    return FastenerThread.getNonThread();
                }

            } else {
                Logger.getInstance().addEntry("minor", "thread " + threadName + " has too many dash-separated sections");
                return FastenerThread.getNonThread();
            }
            // This check runs for both the one-section and the two-section forms, so a size such
            // as "x" is rejected even when its pitch is valid.
            try {
                Double.parseDouble(size);
                return this;
            } catch (final NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "thread " + threadName + " does not have a numeric size");
                return FastenerThread.getNonThread();
            }
        }
        Logger.getInstance().addEntry("minor", "not a metric thread: " + threadName);
        return FastenerThread.getNonThread();
    }

    @Override
    public String getThreadName() {
        // The prefix is always an uppercase M, whatever case the input used, and the dash and
        // pitch are added only when a pitch is present.
        if (pitch.isEmpty())
            return "M" + size;
        return "M" + size + "-" + pitch;
    }

    @Override
    public double getThreadOuterDiam() {
        // The name used for the lookup includes any pitch, so "M6" finds its table entry but
        // "M6-1" misses and falls back to 6 / 25.4 ≈ 0.2362. getOrDefault evaluates the fallback
        // first, so size must parse as a number even when the key exists.
        return THREAD_DIAM.getOrDefault(getThreadName(), Double.parseDouble(size) / 25.4);
    }

    @Override
    public boolean isMetric() {
        return true;
    }

    @Override
    public boolean isNotThreaded() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparison is on the rebuilt names, ignoring case, so "m6-1" equals "M6-1". However,
        // "M6-1" and "M6-1.0" are not equal, because the pitch strings differ.
        return obj != null && obj instanceof MetricThread && ((MetricThread) obj).getThreadName().equalsIgnoreCase(getThreadName());
    }

    @Override
    public int hashCode() {
        // Lowercasing before hashing keeps the hash consistent with the case-insensitive equals.
        return getThreadName().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return getThreadName().toUpperCase();
    }

}
