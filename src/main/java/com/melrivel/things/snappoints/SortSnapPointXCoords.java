/*
 * Ascending comparator for x coordinates that treats values within Constants.eps of each other as
 * equal.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointXCoords implements Comparator<Double> 
{
	@Override
	public int compare(Double x1, Double x2)
	{
		if( ScalarMath.lessThan(x1, x2, Constants.eps))
		{
			return -1;
		}		
		if( ScalarMath.greaterThan(x1, x2, Constants.eps))
		{
			return 1;		
		}
		return 0;
	}
}
