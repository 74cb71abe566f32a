/*
 * Signed bend-angle distance for DataPointSlicer: dp2's angle minus dp1's, so it is positive when
 * dp2's angle is larger.
 */
package com.melrivel.POS3000.data;

public class DataPointAngleSortHelper implements DataPointSortHelper{
    
    /** Creates a new instance of DataPointAngleSortHelper */
    public DataPointAngleSortHelper() {
    }

    public double getDistanceBetween(DataPoint dp1, DataPoint dp2) {
        return dp2.getBendAngle() - dp1.getBendAngle();
    }
    
}
