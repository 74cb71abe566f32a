/*
 * Groups snap points into lists keyed by one scalar taken from the vector normal: either each
 * point's signed distance along normal or its signed distance across it. SortOnRealLine orders the
 * keys and matches them within Constants.eps, so points whose keys differ by less than eps share a
 * list. Callers add points with addSnapPt, may sort each list along the other axis, and then read
 * the corners from the first and last lists.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assumes non-zero normal vector passed to constructor
 * 
 */
public class SortSnapPointsByNormal extends TreeMap<Double, List<IsSnapPt>>
{
	private final double[] normal;
	private final boolean sortKeysByProjection;
	
	public SortSnapPointsByNormal(double[] normal, boolean sortKeysByProjection)
	{
		// Passes false as the direction flag, which SortOnRealLine reads as descending, so
		// firstKey is the largest key.
		this(normal, false, sortKeysByProjection);
	}

	/**
	 * Scans every key and compares within eps, so a nearly equal Double counts as present. Any
	 * argument that is not a Double gives false.
	 */
	@Override	
	public boolean containsKey(Object d)
	{
		if(d instanceof Double)
		{
			for(Double key : keySet())
			{
				if(ScalarMath.equal(((Double)d), key, Constants.eps))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public SortSnapPointsByNormal(double[] normal, boolean invertedSort, boolean sortKeysByProjection)
	{
		super(new SortOnRealLine(invertedSort));
		this.normal = normal;		
		this.sortKeysByProjection = sortKeysByProjection;
	}
	
	/**
	 * The corner getters need a non-empty map (TreeMap.firstKey and lastKey throw otherwise) whose
	 * lists are already sorted along the other axis.
	 */
	public IsSnapPt getLowerLeftSnapPt()
	{
		return (get(this.firstKey())).get(0);
	}
	
	/**
	 * Which list holds this corner depends on the key axis. With keys from the projection, it is
	 * the last entry of the first list; otherwise it is the first entry of the last list.
	 */
	public IsSnapPt getLowerRightSnapPt()
	{
		if(this.sortKeysByProjection)
		{
			return ListHelpers.getLast(get(firstKey()));
		}
		else
		{
			return get(lastKey()).get(0);
		}
	}
	
	public IsSnapPt getUpperLeftSnapPt()
	{
		if(this.sortKeysByProjection)
		{
			return get(lastKey()).get(0);
		}
		else
		{
			return ListHelpers.getLast(get(firstKey()));
		}
	}	
	
	public IsSnapPt getUpperRightSnapPt()
	{
		return ListHelpers.getLast(this.get(this.lastKey()));
	}
	
	public void sortValuesByProjection()
	{
		for(Map.Entry<Double, List<IsSnapPt>> entry : this.entrySet())
		{
			Collections.sort(entry.getValue(), new SortSnapPointsByProjection(this.normal));
		}
	}

	public void sortValuesByPerpendicular()
	{
		for(Map.Entry<Double, List<IsSnapPt>> entry : this.entrySet())
		{
			Collections.sort(entry.getValue(), new SortSnapPointsByPerpendicular(this.normal));
		}
	}
	
	/**
	 * Example: with normal (1,0), the point (3,4) gets the key 3 from its projection. In the other
	 * branch its key comes from the perpendicular part (0,4).
	 */
	public void addSnapPt(IsSnapPt snapPt)
	{
		if(this.sortKeysByProjection)
		{
			double[] proj = VecMath.project(snapPt.getPt(), normal);
			double x = VecMath.signedDistanceAlong(normal, proj);
			if(!this.containsKey(x))
			{
				this.put(x , new ArrayList<IsSnapPt>());
			}
		
			// Removes any point in the list that has the same 2D location, then appends the new
			// one, so the latest point at a location wins.
			checkForDuplicateSnapPt(x, snapPt);
			this.get(x).add(snapPt);			
		}
		else // sortKeysByY
		{		
			double[] perp = VecMath.perpendicularComponent(snapPt.getPt(), normal);
			double y = VecMath.signedDistanceAlongPerp(normal, perp);
			if(!this.containsKey(y))
			{
				this.put(y , new ArrayList<IsSnapPt>());
			}
			checkForDuplicateSnapPt(y, snapPt);
			this.get(y).add(snapPt);
		}
	}
	
	/**
	 * Walks the list backwards so that removing an entry does not shift entries still to be
	 * checked. Every match is removed, not just the first.
	 */
	private void checkForDuplicateSnapPt(Double x, IsSnapPt snapPtToAdd)
	{
		double loc[] = snapPtToAdd.getPt();
		int idx = this.get(x).size();
		while(--idx >= 0)
		{
			double otherLoc[] = this.get(x).get(idx).getPt();
			if(VecMath.equal2D(loc, otherLoc))
			{
				this.get(x).remove(idx);
			}
		}
	}
}
