/*
 * Signed thickness distance for DataPointSlicer: dp2's thickness minus dp1's, or NaN when either
 * is still unset.
 */
package com.melrivel.POS3000.data;

public class DataPointThicknessSortHelper implements DataPointSortHelper{
    
    /** Creates a new instance of DataPointThicknessSortHelper */
    public DataPointThicknessSortHelper() {
    }

    public double getDistanceBetween(DataPoint dp1, DataPoint dp2) {
        return dp2.getThickness() - dp1.getThickness();
    }
    
}
