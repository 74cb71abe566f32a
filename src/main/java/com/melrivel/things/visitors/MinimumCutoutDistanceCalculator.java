/*
 * Finds the smallest distance from any cutout corner to a bend adjoining a face, over all faces of
 * a part. For a face with cutouts, getBendMap pairs its parent-seam bend and child-seam bends each
 * with a unit direction from the end point of one face profile segment. Each cutout corner,
 * reduced to two coordinates, is measured by the magnitude of its component perpendicular to that
 * direction. The bend's thickness and inner radius are then added. Double.MAX_VALUE means no
 * result at every level and is filtered out before each minimum is taken.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.Thing3DExplorer;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class MinimumCutoutDistanceCalculator {
	
	public static double getMinDistanceForPart(Part part) {
		
		// sorted().findFirst() picks the minimum; a part with no measurable face returns
		// Double.MAX_VALUE.
		return ThingExplorer.streamFaces(part)
			.mapToDouble(MinimumCutoutDistanceCalculator::getLocalMinForFace)
			.filter(dist -> dist != Double.MAX_VALUE)
			.sorted()
			.findFirst()
			.orElse(Double.MAX_VALUE);
	}

	private static double getLocalMinForFace(ThickFace f) {
		List<PathObject> faceCutouts = 
				ThingExplorer.streamAllNonMergedCutoutsIn(f.getFlats())
					.collect(Collectors.toList());
		
		// Faces without cutouts skip the bend work entirely.
		if (faceCutouts.isEmpty())
			return Double.MAX_VALUE;
		else {
			return getBendMap(f).entrySet().stream()
					.mapToDouble(entry -> calcMinPerpDistForBend(f, faceCutouts, entry.getKey(), entry.getValue()))
					.filter(dist -> dist != Double.MAX_VALUE)
					.sorted()
					.findFirst()
					.orElse(Double.MAX_VALUE);
		}
	}

	/**
	 * The parent bend is added before child bends; because the map is keyed by PathBend, a later
	 * put for the same bend replaces the earlier direction.
	 */
	private static Map<PathBend, double[]> getBendMap(ThickFace f) {
		Map<PathBend, double[]> bendMap = new HashMap<>();
		checkParentSeam(f, bendMap);
		checkChildSeams(f, bendMap);
		return bendMap;
	}

	private static void checkParentSeam(ThickFace f, Map<PathBend, double[]> bendMap) {
		List<PathSegment> facePathSegs = f.getProfileComponent().getAdjustedProfile().getExistingBaseSegments();
		if (facePathSegs.isEmpty())
			return;
		Optional<PathBend> parentBend = 
			Thing3DExplorer.getParentSeam(f)
				.map(Connectable::getParent)
				.filter(PathBend.class::isInstance)
				.map(PathBend.class::cast);
		// The parent bend's direction is the normalized end point of profile segment 0.
		parentBend.ifPresent(bend -> bendMap.put(bend, VecMath.normalize(facePathSegs.get(0).getEnd().getPt())));
	}

	private static void checkChildSeams(ThickFace f, Map<PathBend, double[]> bendMap) {
		List<PathSegment> facePathSegs = f.getProfileComponent().getAdjustedProfile().getExistingBaseSegments();
		if (facePathSegs.isEmpty())
			return;
		
		Thing3DExplorer.streamChildSeams(f)
			.filter(childSeam -> childSeam.getChild() instanceof PathBend)
			.forEach(childSeam -> addChildSeam(bendMap, facePathSegs, childSeam));
	}

	private static void addChildSeam(Map<PathBend, double[]> bendMap, List<PathSegment> facePathSegs, Seam childSeam) {
		// The seam's parent side picks the segment index, so a side beyond the segment list throws
		// IndexOutOfBoundsException.
		double[] dir = VecMath.normalize(facePathSegs.get(childSeam.getParentSide().intValue()).getEnd().getPt());
		bendMap.put((PathBend)childSeam.getChild(), dir);
	}

	private static double calcMinPerpDistForBend(ThickFace f, List<PathObject> faceCutouts, PathBend bend, double[] direction) {
		double minDist = faceCutouts.stream()
			.mapToDouble(cutout -> calcMinPerpDistanceBetweenBendAndCutout(bend, f, cutout, direction))
			.filter(dist -> dist != Double.MAX_VALUE)
			.sorted()
			.findFirst()
			.orElse(Double.MAX_VALUE);
		// For example, a nearest corner at 5.0 with thickness 1.0 and inner radius 0.5 gives 6.5.
		// If either value is not fully defined, the unadjusted distance is returned, because the
		// sum happens only after both reads succeed.
		if (minDist == Double.MAX_VALUE)
			return minDist;
		else {
			try {
				double thickness = bend.getThickness();
				double irad = bend.getIRadVal();
				minDist += thickness + irad;
			} catch (NotFullyDefinedException ex) {
				Logger.getInstance().addEntry("debug", "bend not fully defined");
			}
			return minDist;
		}
	}

	private static double calcMinPerpDistanceBetweenBendAndCutout(
		PathBend bend, ThickFace f, Thing2D cutout, double[] direction) {

		List<double[]> corners = Thing2DInterrogator.get3DCornersInRootCoords(cutout, true);
		
		// For a bend whose parent is this face, corners are first expressed relative to the bend
		// as a BENT connection; otherwise root coordinates are measured directly.
		if (bend.getParent().equals(f))
			return calcMinPerpDistanceToChild(f, bend, corners, direction);
		else
			return calcMinPerpDistanceForCutout(corners, direction);
	}

	private static double calcMinPerpDistanceForCutout(List<double[]> corners, double[] dir) {
		return calcMinPerpDistanceForPoints(corners, dir);		
	}

	private static double calcMinPerpDistanceToChild(ThickFace f, PathBend bend, List<double[]> corners, double[] dir) {
		corners = f.getCoordinateTransformerD().getLocationsRelativeTo(corners, bend, Connectable.CONNECTION_TYPE.BENT);
		return calcMinPerpDistanceForPoints(corners, dir);
	}

	private static double calcMinPerpDistanceForPoints(List<double[]> corners, double[] dir) {
		// copyOf to length 2 keeps x and y and drops z. For example, corner (3,4) with direction
		// (1,0) has perpendicular component (0,4) and distance 4.
		return corners.stream()
			.map(corner -> Arrays.copyOf(corner, 2))
			.map(corner -> VecMath.perpendicularComponent(corner, dir))
			.mapToDouble(VecMath::magnitude)
			.filter(dist -> dist != Double.MAX_VALUE)
			.sorted()
			.findFirst()
			.orElse(Double.MAX_VALUE);
	}
}
