/*
 * Holds a single lazily created counter shared across the program; creating it in getInstance is
 * synchronized, while increment and getNumSnapPts use no locking.
 */
package com.melrivel.things.snappoints;

public class SnapPoint2DCounter {
    
    private static SnapPoint2DCounter instance = null;

    public static synchronized SnapPoint2DCounter getInstance() {
        if (instance == null) {
            instance = new SnapPoint2DCounter();
        }
        return instance;
    }

    private long numSnapPts = 0;

    public void increment() {
        numSnapPts++;
    }

    public long getNumSnapPts() {
        return this.numSnapPts;
    }

}
