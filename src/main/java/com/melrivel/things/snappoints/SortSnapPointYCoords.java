/*
 * Ascending comparator for y coordinates that treats values within Constants.eps of each other as
 * equal.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointYCoords implements Comparator<Double> 
{
	@Override
	public int compare(Double y1, Double y2)
	{
		if( ScalarMath.lessThan(y1, y2, Constants.eps))
		{
			return -1;
		}		
		if( ScalarMath.greaterThan(y1, y2, Constants.eps))
		{
			return 1;		
		}
		return 0;
	}
}
