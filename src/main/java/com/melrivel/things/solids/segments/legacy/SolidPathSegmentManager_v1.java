/*
 * Static helpers that move lists of legacy solid segments between coordinate frames by collecting
 * transforms between two Things with TransformCollector and applying them to each segment in
 * place. A further helper turns segments into 2D projected segments. An ObjectNotFoundException is
 * logged and leaves the segments untouched, because it is thrown before any transform is applied.
 */
package com.melrivel.things.solids.segments.legacy;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SolidPathSegmentManager_v1 {
	public static List<SolidPathSegment_v1> putSegmentsInPartCoords(List<SolidPathSegment_v1> segments, Solid solid, Connectable.CONNECTION_TYPE connection_type){
		// Without a parent part the segments are returned unchanged; either way the same list
		// object comes back, since the changes are made in place.
		Optional<Part> p = solid.getParentPart();
		if(p.isPresent()){
			try {
				List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween( p.get(), solid, connection_type);
				
				applyInverseTransforms(transforms, segments);
			} catch (ObjectNotFoundException ex) {
				Logger.getInstance().addEntry("minor","Shouldn't get this");
			}
		}
		return segments;
	}
	
	public static void putSegmentsInRoot3DCoords(List<SolidPathSegment_v1> segments, Solid solid, Connectable.CONNECTION_TYPE connection_type){
		Thing t = solid.getRoot();
		if(t!=null){
			try {
				// Transforms run from the root down to this solid; here the final flag is true,
				// while the ascend and descend helpers pass false.
				List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween( t, solid, connection_type, true);
				applyInverseTransforms(transforms, segments);
			} catch (ObjectNotFoundException ex) {
				Logger.getInstance().addEntry("minor","Shouldn't get this");
			}
		}
	}
	
	public static void ascendSegmentsTo(List<SolidPathSegment_v1> segments, Thing3D child, Thing3D parent, Connectable.CONNECTION_TYPE connectionType){
		try {
			// Inverse transforms from parent to child map the child's coordinates into the
			// parent's frame.
			List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween( parent, child, connectionType, false);
			applyInverseTransforms(transforms, segments);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("minor","Shouldn't get this");
		}
	}

	public static void descendSegmentsFrom(List<SolidPathSegment_v1> segments, Thing3D parent, Thing3D child, Connectable.CONNECTION_TYPE connectionType){
		try {
			// The forward parent-to-child transforms collected here are applied through
			// applyInverseTransforms.
			List<Transform3D> transforms = TransformCollector.getTransformsBetween( parent, child, connectionType, false);
			applyInverseTransforms(transforms, segments);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("minor","Shouldn't get this");
		}
	}
	
	public static List<PathSegmentAbsolute> projectSegmentsOnPlane(List<SolidPathSegment_v1> segments, Subspace2D plane, Parser p){
		List<PathSegmentAbsolute> projectedSegments = new ArrayList<>();
		// Empty input gives an empty list; otherwise each segment yields exactly one projected
		// segment, in the same order.
		if(segments.isEmpty()){ return projectedSegments; }
		for(SolidPathSegment_v1 segment : segments){ 
			projectedSegments.add(segment.makeProjectedSegment(plane)); 
		}
		return projectedSegments;
	}
	
	/**
	 * The list and single-segment overloads call the same per-segment method, so each segment is
	 * changed in place.
	 */
	public static void applyTransforms(List<? extends Transform3D> transforms, List<SolidPathSegment_v1> segments) {
		for(SolidPathSegment_v1 segment : segments){
			segment.applyTransformsToSegment(transforms);
		}
	}

	public static void applyTransforms(List<? extends Transform3D> transforms, SolidPathSegment_v1 segment) {
		segment.applyTransformsToSegment(transforms);
	}
	
	public static void applyInverseTransforms(List<? extends Transform3D> transforms, List<SolidPathSegment_v1> segments) {
		for(SolidPathSegment_v1 segment : segments){
			segment.applyInverseTransformsToSegment(transforms);
		}
	}

	public static void applyInverseTransforms(List<? extends Transform3D> transforms, SolidPathSegment_v1 segment) {
		segment.applyInverseTransformsToSegment(transforms);
	}
}
