/*
 * Compares ProjectedSnapPt heights and treats heights within Constants.eps of each other as equal.
 * When sortLeastToGreatest is true it sorts in ascending order; otherwise it flips the sign of
 * each result to sort descending.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortByProjectedHeight implements Comparator<ProjectedSnapPt>
{
	private final boolean sortLeastToGreatest;

	public SortByProjectedHeight(boolean sortLeastToGreatest)
	{
		this.sortLeastToGreatest = sortLeastToGreatest;
	}

	@Override
	public int compare(ProjectedSnapPt p1, ProjectedSnapPt p2) 
	{
		final double h1 = p1.getHeight();
		final double h2 = p2.getHeight();

		if( ScalarMath.lessThan(h1, h2, Constants.eps))
		{
			return sortLeastToGreatest ? -1 : 1;
		}		
		if( ScalarMath.greaterThan(h1, h2, Constants.eps))
		{
			return sortLeastToGreatest ? 1 : -1;		
		}
		return 0;
	}
}
