/*
 * Gathers the path objects in a 2D hierarchy whose brush allows a line thickness change. The
 * stream form walks the existing, non-transient 2D content of the top-level thing, keeps only
 * PathObject instances and filters them on the brush. The list form collects that same stream.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LineSizablePathCollector
{

	
	private static final Set<PathType> allowablePathTypes = new HashSet<PathType>();
	
	static
	{
		allowablePathTypes.add(PathType.GRAPHIC);
		allowablePathTypes.add(PathType.MANUAL_PROCESS_GRAPHIC);
		allowablePathTypes.add(PathType.CONSTRUCT);
		allowablePathTypes.add(PathType.OUTLINE);
		allowablePathTypes.add(PathType.PROJECTED_VIEW);
	}
	
	
	/**
	 * Returns a new mutable ArrayList in stream order on each call; a null top-level thing gives
	 * an empty list because the stream method handles null.
	 */
	public static List<PathObject> getLineSizablePathsIn(Thing2D topLevelThing)
	{
		return streamLineSizablePathsIn(topLevelThing)
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public static Stream<PathObject> streamLineSizablePathsIn(Thing2D topLevelThing)
	{
		// A null top level yields an empty stream instead of an exception, so callers may pass an
		// absent thing.
		if (topLevelThing == null) return Stream.empty();
		return topLevelThing.streamExistingNonTransientIn2D()
				.filter(PathObject.class::isInstance)
				.map(PathObject.class::cast)
				.filter(po -> po.getBrush().canChangeLineThickness());
	}
	
	private static boolean canSetLineThickness(PathObject po)
	{
		PathType pathType = po.getType();
		
		if (null == pathType) 
		{
			return false;
		}
		if (!allowablePathTypes.contains(pathType)) 
		{
			return false;
		}
		
		//e.g. active cutouts have lines only because they're attached to active template faces.
		// they require using the prim line handles and won't regenerate a line size change
		//simplest is to just disallow
		if (po.getBrush().isFilled() && !(po instanceof Arc) && !(po instanceof Line)) 
		{
			return false;
		}
		return true;
	}
}
