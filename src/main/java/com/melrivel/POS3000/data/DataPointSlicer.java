/*
 * Picks the data points whose distance from a reference point, along the field measured by the
 * sorter, matches either of the two nearest distinct distances. setSorter must be called before
 * slicing, or the scan throws NullPointerException. The list is scanned once in order while
 * MinimumDistances tracks those two distances, and the kept points stay in input order.
 */
package com.melrivel.POS3000.data;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataPointSlicer {
    
    /** Creates a new instance of DataPointSlicer */
    public DataPointSlicer() {
    }
    
    public void setSorter(DataPointSortHelper sorter){
        this.sorter = sorter;
    }
    
    private DataPointSortHelper sorter = null;
    
    public List<DataPoint> getDataSliceAroundDataPoint(List<DataPoint> data, DataPoint referencePoint){
        List<DataPoint> sliceOfData = new ArrayList<DataPoint>();
        
        MinimumDistances minimumDistances = new MinimumDistances();
        
        Double distance;
        
        for(DataPoint dp : data){
            distance = sorter.getDistanceBetween(referencePoint, dp);
            // Example: distances 5, −3, 2 keep [5], then [5, −3], then drop 5 and end as [−3, 2].
            // NaN distances come back LARGER_THAN_LARGEST and are skipped.
            switch (minimumDistances.addDistanceAndCheck(distance)) {
                case LARGER_THAN_LARGEST ->{}
                case EQUAL ->{
                    sliceOfData.add(dp);
                }
                case SMALLER_THAN_LARGEST -> {
                    int index = sliceOfData.size();
                    while (--index >= 0){
                        if (Math.abs(sorter.getDistanceBetween(referencePoint, sliceOfData.get(index))) > Math.abs(minimumDistances.getLargerDistance())){
                            sliceOfData.remove(index);
                        }
                    }
                    sliceOfData.add(dp);
                }
                default -> {
                    Logger.getInstance().addEntry("error", "DataPointSlicer", "getDataSliceAroundDataPoint", "missing case statement");
                }
            }
        }
        return sliceOfData;
    }
    
    
}
