/*
 * Orders snap points by y coordinate (index 1 of getPt()), treating values within Constants.eps of
 * each other as equal, so near-coincident points compare as 0.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointsByYCoord implements Comparator<IsSnapPt>{

    @Override
    public int compare(IsSnapPt s1, IsSnapPt s2){
        double y1 = s1.getPt()[1];
        double y2 = s2.getPt()[1];
        if(ScalarMath.lessThan(y1, y2, Constants.eps)) return -1;
        if(ScalarMath.greaterThan(y1, y2, Constants.eps)) return 1;
        return 0;
    }
}
