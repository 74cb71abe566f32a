package com.melrivel.io.dxf.builders.twod;

import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

/**
 * Writes the DXF entities of one kind of path segment.
 */
public interface ISegmentDxfEntityBuilder extends IDxfEntityBuilder {

	/**
	 * Checked before appendTo is called for the segment.
	 */
	boolean canBuild(PathSegment segment);

	void appendTo(PathSegment segment, IsRootThing2DForDXFExport root, StringBuilder entity);
}
