/*
 * Orders snap points by x coordinate (index 0 of getPt()), treating values within Constants.eps of
 * each other as equal, so near-coincident points compare as 0.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointsByXCoord implements Comparator<IsSnapPt>{

    @Override
    public int compare(IsSnapPt s1, IsSnapPt s2){
        double x1 = s1.getPt()[0];
        double x2 = s2.getPt()[0];
        if(ScalarMath.lessThan(x1, x2, Constants.eps)) return -1;
        if(ScalarMath.greaterThan(x1, x2, Constants.eps)) return 1;
        return 0;
    }

}
