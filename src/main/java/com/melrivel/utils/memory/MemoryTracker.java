/*
 * Reports JVM heap figures in whole megabytes and can poll them on a background timer. Each poll
 * forces garbage collection and notifies every registered observer when the maximum heap minus
 * used memory drops below 500 MB. Used memory is measured relative to a baseline that store()
 * records; until store() is called, the baseline is 0.
 */
package com.melrivel.utils.memory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MemoryTracker {
    private static final long BYTES_IN_MB = 1024*1024;
    private long startMemory;
    private final List<MemoryObserver> memoryObservers;
    public MemoryTracker() {
        this.memoryObservers = new ArrayList<>();
    }
    /**
     * Each call starts a new Timer thread. Delays are in milliseconds, and observers run on that
     * timer thread, not on the Swing event thread.
     */
    public void setupTimer(int startTime, int period) {
        Timer timer = new Timer("Memory tracker timer");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                checkMemory();
            }
        };
        timer.schedule(timerTask, startTime, period);
    }
    private void checkMemory() {
        if (this.isReachingMaxMemory()) fireMemoryObservers();
    }


    private StringBuilder getString() {
        // Builds a memory report in MB
        StringBuilder sb = new StringBuilder();

        sb.append("Total Memory: ").append(this.getTotal()).append("MB");
        sb.append("Free Memory: ").append(this.getFree()).append("MB");
        sb.append("Used Memory: ").append(this.getUsed()).append("MB");
        sb.append("Max Memory: ").append(this.getMaxMemory()).append("MB");

        return sb;
    }

    /**
     * Null observers are ignored silently, and the same observer can be registered more than once.
     */
    public void addMemoryObserver(MemoryObserver memoryObserver) {
        if(null != memoryObserver) memoryObservers.add(memoryObserver);
    }

    /**
     * Observers are called again on every poll that stays above the threshold, not just the first
     * time.
     */
    public void fireMemoryObservers() {
        memoryObservers.forEach(memoryObserver -> memoryObserver.onMemoryExceeded());
    }

    public long getTotal() {
        // Integer division truncates, so 1,572,864 bytes reports as 1 MB.
        return Runtime.getRuntime().totalMemory() / BYTES_IN_MB;
    }

    public long getFree() {
        return Runtime.getRuntime().freeMemory() / BYTES_IN_MB;
    }

    public long getUsed() {
        // Subtracts the baseline. Example: total 2048, free 1024 and baseline 300 give 724 MB
        // used.
        return this.getTotal() - this.getFree() - startMemory;
    }

    public void store() {
        // Records current occupancy as the zero point for later getUsed and threshold checks.
        this.startMemory = this.getTotal() - this.getFree();

    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory() / BYTES_IN_MB;
    }

    public boolean isReachingMaxMemory() {
        // Both collections run before measuring so free memory reflects live data rather than
        // uncollected garbage. This makes every check a blocking, full-collection request.
        System.gc();
        System.gc();
        long fudge = 500L;
        // Fires the observers when used memory comes within the fudge (in MB) of the max heap.
        return (this.getMaxMemory() - this.getUsed()) < fudge;
    }
}
