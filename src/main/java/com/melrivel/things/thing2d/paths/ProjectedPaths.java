/*
 * Turns each wire of a CAD shape into a closed composite path in the 2D parameter space of a
 * chosen face, keeping only edges near enough to that face. createProjectedPaths runs feature
 * recognition on the whole shape and projects every wire through createProjectedCompositePath. It
 * tags a result as a hole when its wire maps to a through-pocket feature, then orders the list by
 * the distance of each wire's center from the face. Within a wire, edges become oriented 2D
 * segments, each shifted to start at the origin, and the first segment's start becomes the path
 * location.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.Feature;
import com.melrivel.cad.model.ThroughPocketFeature;
import com.melrivel.cad.recognition.FeatureExtractor;
import com.melrivel.space.Polygon;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform2d;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Projects the wires of a CAD shape onto a face as composite paths
 *
 */
public class ProjectedPaths {
	
	/**
	 * A wire whose projection fails yields no path, so the result can be shorter than the wire
	 * list, or empty. The map from path back to wire serves the sort, which needs each wire's
	 * center.
	 */
	public static List<CompositePath> createProjectedPaths(CadShape cadShape, CadFace plane, double distanceAwayAllowedFromPlane) {
		FeatureExtractor featureExtractor = new FeatureExtractor();
		// Recognition errors, including stack overflow, are swallowed so projection still runs;
		// hole tagging then depends on whatever the extractor holds.
		try {
			featureExtractor.perform(cadShape);
		} catch(Exception | StackOverflowError ignore) {
			
		}
		final List<CompositePath> projectedCompositePaths = new ArrayList<>();
		final HashMap<CompositePath, CadWire> pathToWireMap = new HashMap<>();
		
		for(CadWire wire  :  cadShape.getWires() ) {
			Optional<CompositePath> opCompositePath = createProjectedCompositePath(wire,plane, distanceAwayAllowedFromPlane);
			opCompositePath.ifPresent(path -> {
				final Optional<Feature> feature = featureExtractor.findFeatureFor(wire);
				if( feature.isPresent() && feature.get() instanceof ThroughPocketFeature) {
					path.setType(PathType.UNKNOWN_PROJECTED_BODY_HOLE);
				} else {
					path.setType(PathType.UNKNOWN_PROJECTED_BODY);
				}
				projectedCompositePaths.add(path);
				pathToWireMap.put(path, wire);
				path.makeRectBounds();
			});
		}
		
		sortProjectionsByDistance(plane, projectedCompositePaths, pathToWireMap);

		return projectedCompositePaths;
	}

	/**
	 * Sorts in place from the largest distance to the smallest: with wire centers at 2.0 and 5.0
	 * from the surface, the 5.0 path comes first. Each path's distance is computed at most once,
	 * on its first comparison, and reused from the cache afterwards.
	 */
	private static void sortProjectionsByDistance(CadFace plane, final List<CompositePath> projectedCompositePaths,
			final HashMap<CompositePath, CadWire> pathToWireMap) {
		// fill the distance cache lazily so we don't do extra work
		HashMap<CompositePath,Double> distanceCache = new HashMap<>();
		projectedCompositePaths.sort((cp1, cp2) -> {
			Double dist1 = distanceCache.get(cp1);
			if( null == dist1) {
				dist1 = plane.getGeomSurface().lowerDistance(pathToWireMap.get(cp1).getCenter());
				distanceCache.put(cp1, dist1);
			}
			Double dist2 = distanceCache.get(cp2);
			if( null == dist2) {
				dist2 = plane.getGeomSurface().lowerDistance(pathToWireMap.get(cp2).getCenter());
				distanceCache.put(cp2, dist2);
			}
			return Double.compare(dist2, dist1); // reverse order!
		}
		);
	}
	
	/**
	 * Positive infinity fails both parts of the distance guard, so no edge is dropped for being
	 * far from the face.
	 */
	public static Optional<CompositePath> createProjectedCompositePath(CadWire wire, CadFace plane) {
		return createProjectedCompositePath(wire, plane, Double.POSITIVE_INFINITY);
	}

	/**
	 * Rejects a path with no segments, one that is not closed, or one whose corner polygon has an
	 * area under Constants.eps.
	 */
	private static boolean pathWasNotMadeCorrectly( CompositePath path  ) {
		return ( path.getBaseSegments().isEmpty() // no content
				||
				!path.isClosed() // not closed
				||
				new Polygon(path.getCorners(), Polygon.type.POLYGON, false).polygonArea() < Constants.eps); // zero area
	}

	/**
	 * Mutates each segment: the curve is translated so its first point lands on the origin, and
	 * the end point is reset to the moved curve's last point. A curve from (3,4) to (5,4) becomes
	 * (0,0) to (2,0).
	 */
	private static void zeroToLocalSegments( List<CadSegment> segments  ) {
		for( CadSegment curveSeg: segments ) {
			// shift curves so they start at the origin
			final double[] firstPoint = curveSeg.getCurve().firstPoint();
			final CadGeomCurve2d curve = curveSeg.getCurve();
			curve.transform(Transform2d.translate(-firstPoint[0], -firstPoint[1]));
			curveSeg.getEnd().setInPlace(curve.lastPoint());
		}
	}
	
	private static Optional<CompositePath> createCompositePath(List<CadSegment> segments ) {
		if(segments.isEmpty()) return Optional.empty();
		
		// Read before zeroing, because zeroing moves this point to the origin; it is later used as
		// the path location.
		final double[] curveOffset = segments.get(0).getCurve().firstPoint();
		
		zeroToLocalSegments(segments);
		
		CompositePath path = new CompositePath();

		addSegmentsToPath(segments, path);

		if( pathWasNotMadeCorrectly( path ) ) {
			return Optional.empty();
		}

		path.regenerateSegments();
		path.setAttach2D(new Attachment2D());
		path.setLocation(new ValuePoint2D(curveOffset,null));

		
		return Optional.of(path );
	}

	/**
	 * A line is added as a LineSegment built only from its end point; any other curve is added as
	 * the CadSegment itself.
	 */
	private static void addSegmentsToPath(List<CadSegment> segments, CompositePath path) {
		for( CadSegment curveSeg: segments ) {
			CadGeomCurve2d curve = curveSeg.getCurve();
			if (curve.isLine() ) {
				path.addSegmentQuietly(new LineSegment( curveSeg.getEnd()));
			} else {
				path.addSegmentQuietly(curveSeg);
			}
		}
	}

	/**
	 * Degenerate edges, edges without a 2D curve on the face or without a 3D curve, and invalid
	 * curves are skipped rather than failing the whole wire.
	 */
	public static Optional<CompositePath> createProjectedCompositePath(final CadWire wire, CadFace plane, final double distanceAwayAllowedFromPlane) {
		ArrayList<CadEdge> edges = new ArrayList<>(wire.getOrderedEdges());
		final List<CadSegment> segments = new ArrayList<>();
		for(CadEdge edge : edges) {
			if(edge.isDegenerated()) continue; //The curve is no good.
			
			// The test runs only for a finite limit or one below Double.MAX_VALUE; infinity and
			// NaN skip it. An edge is dropped only when both endpoints are beyond the limit, so
			// with a limit of 1.0 an edge whose ends lie 0.5 and 3.0 away is kept.
			if(Double.isFinite(distanceAwayAllowedFromPlane) || distanceAwayAllowedFromPlane<Double.MAX_VALUE) {
				// only check distanceAway if it's sane
				if( plane.getGeomSurface().lowerDistance(edge.firstVert().pnt())>distanceAwayAllowedFromPlane
						&&
					plane.getGeomSurface().lowerDistance(edge.lastVert().pnt())>distanceAwayAllowedFromPlane ) {
					continue; // edge is too far away
				}
			}
			
			Optional<CadGeomCurve2d> opCurve = Optional.ofNullable(edge.getCurve2d(plane));
			if(opCurve.isEmpty())continue;

			final CadGeomCurve2d curve = opCurve.get();

			if( edge.getCurve3d().isEmpty() || null == curve || isInvalid(edges, curve)) continue;
			
			CadGeomCurve2d curveCopy = curve.copy();
			// Reversing the curve makes the segment follow the edge's orientation within the wire.
			if(!edge.isOrientationForward()) {
				curveCopy.reverse();
			}
			
			if(!plane.isOrientationForward()) {
				// mirror X for a reversed face
				curveCopy.transform(Transform2d.scale(-1.0, 1.0));
			}

			segments.add(new CadSegment(curveCopy));
		}

		return createCompositePath( segments );

	}

	/**
	 * A closed curve is accepted only when it is the wire's sole edge. Curves with a near-zero
	 * parameter range or length, fewer than two distinct sample points, or a NaN end x are also
	 * rejected.
	 */
	private static boolean isInvalid(ArrayList<CadEdge> edges, final CadGeomCurve2d curve) {
		return 
				isRangeZero(curve) ||
				( edges.size() > 1 && curve.isClosed() ) ||
				curve.length()<Constants.eps ||
				isDiscretizationEmpty(curve) ||
				Double.isNaN(curve.lastPoint()[0]);
	}

	private static boolean isRangeZero(final CadGeomCurve2d curve) {
		return ScalarMath.isZero(curve.firstParam()-curve.lastParam(), Constants.eps);
	}

	/**
	 * Counts as empty with fewer than two sample points, or with exactly two that are equal.
	 */
	private static boolean isDiscretizationEmpty(final CadGeomCurve2d curve) {
		boolean empty = false;
		final List<double[]> points = curve.getPoint2ds();
		if( points.size() == 2 && VecMath.eq(points.get(0), points.get(1))) {
			empty = true;
		}
		else if( points.size() < 2 ) {
			empty = true;
		}
		return empty;
	}
}
