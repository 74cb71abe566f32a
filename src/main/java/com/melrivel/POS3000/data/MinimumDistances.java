/*
 * Keeps the two smallest-magnitude distinct distances seen so far, starting from −MAX and +MAX,
 * and classifies each new distance for DataPointSlicer.
 */
package com.melrivel.POS3000.data;

class MinimumDistances {
    private Double d1;
    private Double d2;
    
    public enum DISTANCE_CHECK {
        LARGER_THAN_LARGEST,
        SMALLER_THAN_LARGEST,
        EQUAL}
    
    /** Creates a new instance of MinimumDistances */
    public MinimumDistances() {
        d1 = -Double.MAX_VALUE;
        d2 = Double.MAX_VALUE;
    }
    
    /**
     * A value within 0.000001 of either kept value is EQUAL. A smaller magnitude than either kept
     * value replaces whichever has the larger magnitude (d1 on a tie) and returns
     * SMALLER_THAN_LARGEST; for example, 5 replaces d1, then −3 replaces d2.
     */
    public DISTANCE_CHECK addDistanceAndCheck(double d){
        
        if (Math.abs(d - d1) < 0.000001 || Math.abs(d - d2) < 0.000001){
            return DISTANCE_CHECK.EQUAL;
        } else if ((d1 < 0 && d > d1 && d < -d1) || (d1 > 0 && d < d1 && d > -d1) || 
                   (d2 < 0 && d > d2 && d < -d2) || (d2 > 0 && d < d2 && d > -d2)){
            if (Math.abs(d1) < Math.abs(d2)){
                d2 = d;
            } else {
                d1 = d;
            }
            return DISTANCE_CHECK.SMALLER_THAN_LARGEST;
        }
        return DISTANCE_CHECK.LARGER_THAN_LARGEST;
    }
    
    public Double getLargerDistance(){
        if (Math.abs(d1) < Math.abs(d2)){
            return d2;
        } else {
            return d1;
        }
    }
    
    public Double getSmallerDistance(){
        if (Math.abs(d1) < Math.abs(d2)){
            return d1;
        } else {
            return d2;
        }
    }
    
    
}
