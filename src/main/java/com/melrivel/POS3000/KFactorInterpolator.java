/*
 * Estimates k-factors for data points from a set of model points. The model is either read from a
 * CSV file on a background DataLoader thread or passed in directly, and
 * fillInKFactorsWithInterpolatedData waits on a latch until it is available. For each target
 * point, findNearestDataPoints narrows the model through five successive slices. The surviving
 * points become grid values of an NDGridInterpolator, and up to two distinct coordinates per
 * dimension become its grid keys. The interpolated k-factor is then written back into the target.
 */
package com.melrivel.POS3000;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.data.DataPointAngleSortHelper;
import com.melrivel.POS3000.data.DataPointBendSideLengthSortHelper;
import com.melrivel.POS3000.data.DataPointInnerRadSortHelper;
import com.melrivel.POS3000.data.DataPointSlicer;
import com.melrivel.POS3000.data.DataPointThicknessSortHelper;
import com.melrivel.POS3000.data.DataPointWidthSortHelper;
import com.melrivel.POS3000.interpolators.NDGridInterpolator;
import com.melrivel.POS3000.interpolators.PointND;
import com.melrivel.POS3000.interpolators.WrongDimensionException;
import com.melrivel.logger.Logger;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KFactorInterpolator {
    
    private final List<DataPoint> ModelData;
    /**
     * The loader thread counts this down; awaiting it also makes the entries added on that thread
     * visible to the reading thread.
     */
    private final CountDownLatch countDownLatch;
    
    public KFactorInterpolator(String fileName){
        countDownLatch = new CountDownLatch(1);
        File f = new File(fileName);
        ModelData = new ArrayList<>();
        // The constructor returns at once and the list fills asynchronously.
        new Thread(new DataLoader(f, ModelData, countDownLatch)).start();
    }

    /**
     * A zero count makes await return immediately, for callers that already hold the data.
     */
    KFactorInterpolator(List<DataPoint> data) {
        this.ModelData = data;
        this.countDownLatch = new CountDownLatch(0);
    }
    
    public void fillInKFactorsWithInterpolatedData(List<DataPoint> dataPointsToFill){
        try {
            // Blocks until loading has finished, whether it succeeded or failed.
            countDownLatch.await();
            for (DataPoint dp: dataPointsToFill){
                List<DataPoint> nearest = findNearestDataPoints(ModelData, dp);
                NDGridInterpolator interpolator = new NDGridInterpolator();
                // For each of the five dimensions, slot 0 holds the first value seen and slot 1
                // holds the next value differing from it by more than 1e-6; NaN marks an empty
                // slot. For example, values 2.0, 2.0000001 and 3.0 give {2.0, 3.0}, and a third
                // distinct value is only logged.
                Double[][] keys = {
                    {Double.NaN, Double.NaN},
                    {Double.NaN, Double.NaN},
                    {Double.NaN, Double.NaN},
                    {Double.NaN, Double.NaN},
                    {Double.NaN, Double.NaN}
                };
                for (DataPoint tempPoint : nearest){
                    PointND pointND = tempPoint.getPointND();
                    interpolator.addGridValues(pointND, tempPoint.getKfactor());
                    for (int i = 0; i < 5; i++){
                        if (keys[i][0].isNaN())
                            keys[i][0] = pointND.getValAtDimension(i);
                        else if (keys[i][1].isNaN() ) {
                            if (Math.abs(keys[i][0] - pointND.getValAtDimension(i) ) > .000001)
                                keys[i][1] = pointND.getValAtDimension(i);
                        } else if ( (Math.abs(keys[i][0] - pointND.getValAtDimension(i) ) > .000001)&&
                                (Math.abs(keys[i][1] - pointND.getValAtDimension(i) ) > .000001) )
                            Logger.getInstance().addEntry("minor", "too many points in the " + i + "th dimension for interpolation");
                    }
                }
                // Each pair becomes the x and y of a Point2D; a dimension with a single distinct
                // value keeps NaN as its y.
                Point2D[] keyPoints = new Point2D[5];
                for (int i = 0; i < 5; i++){
                    keyPoints[i] = new Point2D.Double(keys[i][0],keys[i][1]);
                }
                interpolator.setGridKeys(keyPoints);
                try{
                    dp.setKfactor(interpolator.interpolate(dp.getPointND()));
                } catch (WrongDimensionException ex){
                    Logger.getInstance().addEntry("debug", "dimension should not have come out wrong");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                }
            }
        } catch (InterruptedException ex) {
            // An interruption ends the whole loop: points already processed keep their new
            // k-factors and the rest stay as they were.
            Logger.getInstance().addEntry("silly", "Thread was interrupted for some reason");
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
    }

    /**
     * Applies five slices in turn, each over the previous result: width, bend side length,
     * thickness, angle and inner radius. Reordering them can change which points survive to the
     * interpolation.
     */
    public List<DataPoint> findNearestDataPoints(List<DataPoint> data, DataPoint dp) {
        DataPointSlicer slicer = new DataPointSlicer();
        slicer.setSorter(new DataPointWidthSortHelper());
        List<DataPoint> points = slicer.getDataSliceAroundDataPoint(data, dp);
        slicer.setSorter(new DataPointBendSideLengthSortHelper());
        points = slicer.getDataSliceAroundDataPoint(points, dp);
        slicer.setSorter(new DataPointThicknessSortHelper());
        points = slicer.getDataSliceAroundDataPoint(points, dp);
        slicer.setSorter(new DataPointAngleSortHelper());
        points = slicer.getDataSliceAroundDataPoint(points, dp);
        slicer.setSorter(new DataPointInnerRadSortHelper());
        points = slicer.getDataSliceAroundDataPoint(points, dp);
        return points;
    }
    
    
    
}
