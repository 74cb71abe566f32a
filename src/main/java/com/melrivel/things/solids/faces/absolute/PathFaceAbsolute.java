package com.melrivel.things.solids.faces.absolute;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

/**
 * Represents a geometric realization of an unannotated PathObject. For example,
 * consider a rectangle. This class would model that area.
 * 
 */
public class PathFaceAbsolute extends FaceAbsolute {
	
	/**
	 * Adds no state of its own; the profile and the seam data live in FaceAbsolute.
	 */
	public PathFaceAbsolute(List<PathSegmentAbsolute> profile) {
		super(profile);
	}
	
}
