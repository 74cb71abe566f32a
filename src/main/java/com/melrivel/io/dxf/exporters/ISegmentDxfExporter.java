/*
 * Contract for appending one path segment's DXF text to a caller's StringBuilder, given the root
 * 2D thing.
 */
package com.melrivel.io.dxf.exporters;

import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public interface ISegmentDxfExporter extends IDxfExporter {
	void appendTo(PathSegment segment, IsRootThing2DForDXFExport root, StringBuilder entityString);
}
