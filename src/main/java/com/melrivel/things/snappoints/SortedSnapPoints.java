/*
 * Groups snap points into lists keyed by x coordinate, ordered by the comparator given at
 * construction, and reads corner points from the first and last lists. addSnapPt drops any earlier
 * point at the same 2D location before appending. sortValuesAlongX/Y then order each list. The
 * corner getters read index 0 or the last entry of a list, so the lists should be sorted first.
 * Whether the lower-right and upper-left getters use the first or last list depends on
 * ySortedFirst.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

class SortedSnapPoints extends TreeMap<Double, List<IsSnapPt>> {
   
    /**
     * Fixed from the comparator's type at construction. It decides which end of which list the
     * lower-right and upper-left getters read.
     */
    private final boolean ySortedFirst;

    public SortedSnapPoints(Comparator<Double> comparator){
        super(comparator);
        ySortedFirst = comparator instanceof SortSnapPointYCoords;
    }

    public IsSnapPt getLowerLeftSnapPt(){
        // On an empty map, firstKey throws NoSuchElementException, and the same holds for the
        // other corner getters.
        return this.get(this.firstKey()).get(0);
    }

    public IsSnapPt getLowerRightSnapPt(){
        if(ySortedFirst) return ListHelpers.getLast(this.get(this.lastKey()));
        return this.get(this.lastKey()).get(0);
    }

    public IsSnapPt getUpperLeftSnapPt() {
        if(ySortedFirst) return this.get(this.lastKey()).get(0);
        return ListHelpers.getLast(this.get(this.firstKey()));
    }

    public IsSnapPt getUpperRightSnapPt(){
        return ListHelpers.getLast(this.get(this.lastKey()));
    }

    
    public void sortValuesAlongX(){
        this.entrySet().forEach(entry -> Collections.sort(entry.getValue(), new SortSnapPointsByXCoord()));
    }

    public void sortValuesAlongY(){
        this.entrySet().forEach(entry -> Collections.sort(entry.getValue(), new SortSnapPointsByYCoord()));
    }


    public void addSnapPt(IsSnapPt snapPtToAdd) {
        Double snapPtX = snapPtToAdd.getPt()[0];
        if (!this.containsKey(snapPtX))
            this.put(snapPtX, new ArrayList<>());
        checkForDuplicateSnapPt(snapPtX, snapPtToAdd);
        this.get(snapPtX).add(snapPtToAdd);
    }

    private void checkForDuplicateSnapPt(final Double snapPtX, final IsSnapPt snapPtToAdd) {
        double[] loc = snapPtToAdd.getPt();
        
        // Starts past the end and walks backwards, so removing at idx never shifts entries that
        // are still to be checked.
        int idx = this.get(snapPtX).size();
        
        // Remove any snapPts with the same coordinates as snapPtToAdd
        while(--idx >= 0){
            double[] otherLoc = this.get(snapPtX).get(idx).getPt();
            if(VecMath.equal2D(loc, otherLoc)) this.get(snapPtX).remove(idx);
        }
    }

    @Override
    public boolean containsKey(Object d){
        // Scans every key linearly and matches within Constants.eps, so addSnapPt reuses a list
        // for an x that differs only by rounding. Non-Double arguments return false.
        if(d instanceof Double) for(Double key : this.keySet()) if(ScalarMath.equal((Double)d, key, Constants.eps)) return true;
        return false;
    }

}
