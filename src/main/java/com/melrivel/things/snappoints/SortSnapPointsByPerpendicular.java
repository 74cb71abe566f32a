/*
 * Orders snap points by their signed distance across v, the same measure SortSnapPointsByNormal
 * uses for its perpendicular keys. Distances within Constants.eps count as equal.
 */
package com.melrivel.things.snappoints;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

/**
 * Assumes non-zero normal vector passed to constructor
 *
 */
public class SortSnapPointsByPerpendicular implements Comparator<IsSnapPt> 
{
	private final double[] v;

	public SortSnapPointsByPerpendicular(double[] v)
	{
		this.v = v;
	}
	
	@Override
	public int compare(IsSnapPt s1, IsSnapPt s2)
	{
		// If either point is null it logs an entry and returns 0 rather than throwing.
		if(   s1 != null 
		   && s2 != null)
		{
			// Only the part of each point at right angles to v counts. With v (1,0), the points
			// (5,2) and (-1,2) have the same part (0,2) and compare equal.
			double[] perp1 = VecMath.perpendicularComponent(s1.getPt(), this.v);
			double y1 = VecMath.signedDistanceAlongPerp(this.v, perp1);
			double[] perp2 = VecMath.perpendicularComponent(s2.getPt(), this.v);
			double y2 = VecMath.signedDistanceAlongPerp(this.v, perp2);

			if( ScalarMath.lessThan(y1, y2, Constants.eps))
			{
				return -1;
			}
			else if( ScalarMath.greaterThan(y1, y2, Constants.eps))
			{
				return 1;		
			}
			return 0;
		}

		Logger.getInstance().addEntry("silly", "Cannot compare null SnapPoint2Ds!");
		return 0;
	}
}
