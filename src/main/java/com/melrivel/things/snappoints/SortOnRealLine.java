/*
 * Orders Double values, treating values within Constants.eps as equal. It sorts ascending when
 * sortLeftToRight is true and descending otherwise, and SortSnapPointsByNormal uses it to order
 * its keys.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortOnRealLine implements Comparator<Double> 
{
	private final boolean sortLeftToRight;
	
	public SortOnRealLine(boolean sortLeftToRight)
	{		
		this.sortLeftToRight = sortLeftToRight;
	}

	@Override
	public int compare(Double r1, Double r2)
	{
		if(ScalarMath.lessThan(r1, r2, Constants.eps))
		{
			return this.sortLeftToRight ? -1 : 1;
		}		  
		if (ScalarMath.greaterThan(r1, r2, Constants.eps))
		{
			return sortLeftToRight ? 1 : -1;
		}
				
		return 0;
	}	
}
