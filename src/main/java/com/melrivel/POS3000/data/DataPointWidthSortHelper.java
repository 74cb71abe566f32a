/*
 * Signed bend-width distance for DataPointSlicer: dp2's width minus dp1's, so it is positive when
 * dp2 is wider.
 */
package com.melrivel.POS3000.data;

public class DataPointWidthSortHelper implements DataPointSortHelper{
    
    /** Creates a new instance of DataPointWidthSortHelper */
    public DataPointWidthSortHelper() {
    }

    public double getDistanceBetween(DataPoint dp1, DataPoint dp2) {
        return dp2.getBendWidth() - dp1.getBendWidth();
    }
    
}
