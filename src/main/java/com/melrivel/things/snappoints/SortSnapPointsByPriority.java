package com.melrivel.things.snappoints;

import java.util.Comparator;

/**
 * Orders snap points from highest to lowest priority.
 */
public class SortSnapPointsByPriority implements Comparator<IsSnapPt> 
{
	@Override
	public int compare(IsSnapPt s1, IsSnapPt s2) 
	{
		// Higher priority sorts first; the subtraction can overflow for priorities far apart in
		// range.
		return s2.getSnapPtPriority() - s1.getSnapPtPriority();
	}
}
