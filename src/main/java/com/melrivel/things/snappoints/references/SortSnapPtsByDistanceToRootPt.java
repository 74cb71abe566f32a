/*
 * Orders snap points by the distance of their root coordinates to a fixed point, nearest first.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.snappoints.IsSnapPt;

import java.util.Comparator;

class SortSnapPtsByDistanceToRootPt implements Comparator<IsSnapPt> {
    
    private final double[] pt;
    
    public SortSnapPtsByDistanceToRootPt(double[] pt) {
        // The array is kept by reference, so later changes to it alter the ordering.
        this.pt = pt;
    }
    
    @Override
    public int compare(IsSnapPt t1, IsSnapPt t2) {
        
        double[] v1 = t1.toRootCoords();
        double[] v2 = t2.toRootCoords();
        
        double dist1 = VecMath.distance(v1, this.pt);
        double dist2 = VecMath.distance(v2, this.pt);
        
        // Sign of the difference: distances 3 and 5 give a negative result, so t1 sorts before t2;
        // equal distances compare as a tie.
        return ScalarMath.signum(dist1 - dist2);
    }
}
