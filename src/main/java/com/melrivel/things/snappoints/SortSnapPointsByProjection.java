/*
 * Orders snap points by the signed distance of their projection onto v, in ascending order,
 * treating distances within Constants.eps as equal. sortValuesByProjection uses it for each list.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortSnapPointsByProjection implements Comparator<IsSnapPt> {

	private final double[] v;

	public SortSnapPointsByProjection(double[] v)
	{
		this.v = v;
	}

	@Override
	public int compare(IsSnapPt s1, IsSnapPt s2) 
	{
		// Only the part of each point along v counts. With v (1,0), the points (2,5) and (2,-3)
		// project to the same place and compare equal.
		double[] proj1 = VecMath.project(s1.getPt(), this.v);
		double x1 = VecMath.signedDistanceAlong(this.v, proj1);
		double[] proj2 = VecMath.project(s2.getPt(), this.v);
		double x2 = VecMath.signedDistanceAlong(this.v, proj2);

		if( ScalarMath.lessThan(x1, x2, Constants.eps))
		{
			return -1;
		}
		else if( ScalarMath.greaterThan(x1, x2, Constants.eps))
		{
			return 1;		
		}
		return 0;
	}
}
