/*
 * Signed distance from p0 to p1 along one field; DataPointSlicer compares the results by
 * magnitude.
 */
package com.melrivel.POS3000.data;

public interface DataPointSortHelper {
    
    double getDistanceBetween(DataPoint p0, DataPoint p1);
    
}
