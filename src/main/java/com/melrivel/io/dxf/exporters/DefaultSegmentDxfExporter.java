/*
 * Routes one path segment to the first of three segment builders whose canBuild accepts it, trying
 * line, then arc, then elliptic arc. That builder is synced with this exporter and then appends
 * its DXF text to the caller's StringBuilder. The builder list is fixed at construction and reused
 * for every segment.
 */
package com.melrivel.io.dxf.exporters;

import com.google.inject.Inject;
import com.melrivel.io.dxf.builders.segments.ArcSegmentDxfEntityBuilder;
import com.melrivel.io.dxf.builders.segments.EllipticArcSegmentDxfEntityBuilder;
import com.melrivel.io.dxf.builders.segments.LineSegmentDxfEntityBuilder;
import com.melrivel.io.dxf.builders.twod.ISegmentDxfEntityBuilder;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Arrays;
import java.util.List;

public class DefaultSegmentDxfExporter extends AbstractDxfExporter implements ISegmentDxfExporter {
	private final List<ISegmentDxfEntityBuilder> builders;

	@Inject
	public DefaultSegmentDxfExporter() {
		builders = Arrays.asList(
				new LineSegmentDxfEntityBuilder(),
				new ArcSegmentDxfEntityBuilder(),
				new EllipticArcSegmentDxfEntityBuilder());
	}

	@Override
	public void appendTo(PathSegment segment, IsRootThing2DForDXFExport root, StringBuilder currentEntity) {
		// The stream is lazy, so canBuild is asked only until one builder matches; a segment that
		// no builder accepts leaves currentEntity unchanged.
		builders.stream().filter(builder -> builder.canBuild(segment)).findFirst().ifPresent(builder -> {
			builder.syncWith(this);
			builder.appendTo(segment, root, currentEntity);
		});
	}
}
