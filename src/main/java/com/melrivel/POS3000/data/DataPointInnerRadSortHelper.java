/*
 * Signed inner-radius distance for DataPointSlicer: dp2's radius minus dp1's, so it is negative
 * when dp2's radius is smaller.
 */
package com.melrivel.POS3000.data;

public class DataPointInnerRadSortHelper implements DataPointSortHelper{
    
    /** Creates a new instance of DataPointInnerRadSortHelper */
    public DataPointInnerRadSortHelper() {
    }

    public double getDistanceBetween(DataPoint dp1, DataPoint dp2) {
        return dp2.getInnerRadius() - dp1.getInnerRadius();
    }
    
}
