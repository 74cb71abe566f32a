/*
 * Signed side-length distance for DataPointSlicer: dp2's bend side length minus dp1's, or NaN if
 * either is unset.
 */
package com.melrivel.POS3000.data;

public class DataPointBendSideLengthSortHelper implements DataPointSortHelper{
    
    /** Creates a new instance of DataPointBendSideLengthSortHelper */
    public DataPointBendSideLengthSortHelper() {
    }

    public double getDistanceBetween(DataPoint dp1, DataPoint dp2) {
        return dp2.getBendSideLength() - dp1.getBendSideLength();
    }
    
}
