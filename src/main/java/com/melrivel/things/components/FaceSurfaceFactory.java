package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsAngularSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLPathBySegmentProfile;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceCutoutVerts;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfacePathProfile;
import com.melrivel.viewer.rendering.gl.surfaces.PathSegmentCurve;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Builds the fill, wireframe and dynamic GL surfaces for a ThickFace. The bottom sits at z 0 and
 * the top at z equal to the metal thickness.
 */
public class FaceSurfaceFactory implements ISurfaceFactory<ThickFace> {

	@Override
	public Stream<GLSurface> regenerateFillSurfaces(ThickFace solid) {
		return createSurfacesFromFace(solid);
	}

	@Override
	public Stream<GLSurface> regenerateWireSurfaces(ThickFace solid) {
		return createWireframeSurface(solid, true);
	}

	@Override
	public Set<GLSurface> rengerateDynamicSurfaces(ThickFace solid, Matrix M) {
		return createDynamicSurfacesFromFace(solid, M, true);
	}

	/**
	 * Create a top, side, and bottom surface to represent the basic 3 D solid shape
	 * 
	 * @param face
	 *            the {@link ThickFace} to build surfaces for
	 * @return The basic {@link GLSurface} objects to render this 3 D shape
	 */
	public Stream<GLSurface> createSurfacesFromFace(ThickFace face) {
		MetalInfo metal = face.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry(
					"silly",
					"Could not get metal for this part, cannot make gl surfaces");
			return Stream.empty();
		}
		if (face.getProfileComponent().getAdjustedProfile() == null) {
			Logger.getInstance().addEntry(
					"error",
					"whoops, should not have a null adjusted profile");
			return Stream.empty();
		}
		Set<GLSurface> surfs = new HashSet<GLSurface>();
		double thickness = metal.getThickness();

		double[] accumulatedPoint = new double[] { 0, 0, 0 };
		double[] bottomNormal = new double[] { 0, 0, -1 };
		double[] topNormal = new double[] { 0, 0, 1 };

		GLSelectableSurface bottomSurface = new GLSelectableSurface(face,
				Solid.EDGE_TYPE.BOTTOM, face.getColorComponent().getColor(),
				GLSurface.PolyType.POLYGON);
		bottomSurface.setNormal(bottomNormal);
		GLSelectableSurface topSurface = new GLSelectableSurface(face,
				Solid.EDGE_TYPE.TOP, face.getColorComponent().getColor(),
				GLSurface.PolyType.POLYGON);
		topSurface.setNormal(topNormal);
		CompositePath adjustedProfile = face.getProfileComponent()
				.getAdjustedProfile();
		// The profile is copied before being made counter-clockwise so the face's own adjusted
		// profile is never reoriented. Surface winding relies on CCW order.
		if (!adjustedProfile.isCCW()) {
			adjustedProfile = new CompositePath(adjustedProfile);
			adjustedProfile.orientCCW();
			adjustedProfile.regenerateSegments();
		}

		// bottomLoop and topLoop are separate from the flats and cutout verts side loop.
		// They are used to make the bottom and top outside cuts

		// accumulating the points gives us the outside shape of the part to make
		// the top and bottom surfaces
		if (adjustedProfile.getAdjustedTranslation() != null) {
			double[] adjustedTrans = adjustedProfile.getAdjustedTranslation();

			accumulatedPoint[0] += adjustedTrans[0];
			accumulatedPoint[1] += adjustedTrans[1];

		}
		// Each segment gets its own top and bottom curve and its own side surface, so selection
		// can tell which segment was picked.
		int adjustedSegCount = adjustedProfile.getAdjustedSegments().size();
		for (int iSegment = 0; iSegment < adjustedSegCount; iSegment++) {
			List<double[]> bottomLoop = new ArrayList<double[]>();
			List<double[]> topLoop = new ArrayList<double[]>();
			List<double[]> sideLoop = new ArrayList<double[]>();
			PathSegment pathSegment = adjustedProfile.getAdjustedSegments()
					.get(iSegment);
			pathSegment.setIterator(Constants.PointsInPathFaceSeg);
			double[] pathSegmentPieceDeltaPoint = new double[] { 0, 0, 0 };
			// The zero seed makes the first pass record the segment's start point before any delta
			// is added; afterwards the loop runs until getNextPathPiece returns null.
			boolean hasNextPiece = (pathSegmentPieceDeltaPoint != null);
			while (hasNextPiece) {
				// Points are built from deltas, so accumulatedPoint carries over between segments
				// and each segment starts where the previous one ended.
				accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
				accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];
				pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
				hasNextPiece = (pathSegmentPieceDeltaPoint != null);
				double[] sideNormal = pathSegment.getThisPathNormal();
				if (sideNormal == null) {
					Logger.getInstance().addEntry("debug",
							"side normal is null for face " + face.getName()
									+ " and segment " + Integer.toString(iSegment));
					// Skipping here still keeps the point already added to accumulatedPoint, so
					// later points stay in position; only this vertex is dropped.
					continue;
				}

				// bottom and top for loops, which are used for the outside of
				// the bottom and top surfaces
				double[] bottomPt = new double[] { accumulatedPoint[0],
						accumulatedPoint[1], 0 };
				// The side strip takes a bottom and top vertex per point, both with the segment's
				// side normal, as a QUADSTRIP expects.
				sideLoop.add(VecMath.concatArrays(bottomPt, sideNormal));
				bottomPt = VecMath.concatArrays(bottomPt, bottomNormal);
				double[] topPt = new double[] { accumulatedPoint[0],
						accumulatedPoint[1], thickness };
				sideLoop.add(VecMath.concatArrays(topPt, sideNormal));
				topPt = VecMath.concatArrays(topPt, topNormal);

				// Consecutive points that match in x and y are dropped from the top and bottom
				// loops so their polygons get no zero-length edges. The side loop keeps them.
				if (bottomLoop.isEmpty()
						|| !VecMath.equal2D(bottomPt,
								bottomLoop.get(bottomLoop.size() - 1))) {
					bottomLoop.add(bottomPt);
					topLoop.add(topPt);
				}
				// end bottom and top loop calcs

			}
			bottomSurface.addSegmentCurve(pathSegment, bottomLoop);
			topSurface.addSegmentCurve(pathSegment, topLoop);
			addSideSegment(face, pathSegment, sideLoop, surfs);

		}
		// Cutouts must be added to the bottom and top surfaces before those surfaces go into the
		// set. createCutoutSurfaceStream changes them while building the cutout sides.
		this.streamCutoutFillSurfaces(face, bottomSurface, topSurface).forEach(
				(cutoutSurf) -> {
					addSurface(surfs, cutoutSurf);
				});
		addSurface(surfs, bottomSurface);
		addSurface(surfs, topSurface);
		return surfs.stream();
	}

	/**
	 * Profile cutouts, countersinks and pockets are left out. Only the remaining cutouts are cut
	 * through the fill surfaces.
	 */
	private Stream<GLSurface> streamCutoutFillSurfaces(ThickFace face,
			GLSurface bottomSurface, GLSurface topSurface) {
		double thickness = face.getMetalThickness();
		return ThingInterrogator
				.streamCutoutsIn(face.getFlats())
				.filter((cutout) -> {
					return !ThingInterrogator.isProfileCutout(cutout);
				})
				.filter((cutout) -> {
					return !ThingInterrogator.isCountersink(cutout);
				})
				.filter((cutout) -> {
					return !ThingInterrogator.isPocket(cutout);
				})
				.flatMap(
						(cutout) -> {
							return createCutoutSurfaceStream(cutout, bottomSurface, topSurface, thickness, face);
						});
	}

	private Stream<GLSurface> createCutoutSurfaceStream(PathObject cutout, GLSurface bottomSurface,
			GLSurface topSurface, double thickness, ThickFace face) {
		// the top cutout profile is a copy of the bottom one raised by the metal thickness
		GLSurfacePathProfile bottomProfile = cutout
				.getBottomGLSurfacePathProfile();
		bottomSurface.addGLSurfaceCutoutProfile(bottomProfile);
		GLSurfacePathProfile topProfile = cutout
				.copyBottomGLSurfacePathProfileToTop(bottomProfile,
						thickness);
		topSurface.addGLSurfaceCutoutProfile(topProfile);
		return cutout.getSideSurfaces(bottomSurface, topSurface,
				bottomProfile, topProfile, face).stream();
	}

	private void addSideSegment(ThickFace face, PathSegment pathSegment,
			List<double[]> sideLoop, Set<GLSurface> surfs) {
		GLSelectableSurface sideSurface = new GLSelectableSurface(face,
				Solid.EDGE_TYPE.SIDE, face.getColorComponent().getColor(),
				GLSurface.PolyType.QUADSTRIP);
		sideSurface.addSegmentCurve(pathSegment, sideLoop);
		sideSurface.updateNormal();
		addSurface(surfs, sideSurface);
	}

	/**
	 * Builds the side verts joining a bottom curve to the matching top curve (found by segment id).
	 * 
	 * @param bottomCurve
	 * @param topSegmentProfile
	 * @return the side verts, empty if no matching top curve is found
	 */
	protected List<double[]> getSideVertsLoop(PathSegmentCurve bottomCurve,
			GLPathBySegmentProfile topSegmentProfile) {
		List<double[]> sideLoop = new ArrayList<double[]>();
		List<double[]> bottomVerts = bottomCurve.getCurvePts();
		String segID = bottomCurve.getSegment().getSegID().getIdStr();
		Optional<PathSegmentCurve> topCurveOptional = topSegmentProfile
				.getCurveBySegID(segID);
		if (topCurveOptional.isPresent()) {
			PathSegmentCurve topCurve = topCurveOptional.get();
			List<double[]> topVerts = topCurve.getCurvePts();
			// Top and bottom vertices are paired by index, so both curves must have the same
			// number of points.
			for (int i = 0; i < bottomVerts.size(); i++) {
				addVertsToSideVertsLoop(bottomVerts, topVerts, sideLoop, i);
			}

			// a full arc closes on itself, so repeat the first pair to close the seam
			if (bottomCurve.getSegment() instanceof IsAngularSegment) {
				IsAngularSegment angularSegment = (IsAngularSegment) bottomCurve.getSegment();
				if (angularSegment.isFullArc()) {
					addVertsToSideVertsLoop(bottomVerts, topVerts, sideLoop, 0);
				}
			}
		}
		return sideLoop;
	}

	/**
	 * Adds the bottom and top vert at index i, each with the side normal towards the next vert, to the side loop.
	 * 
	 * @param bottomVerts
	 * @param topVerts
	 * @param sideLoop
	 * @param i
	 */
	protected void addVertsToSideVertsLoop(List<double[]> bottomVerts,
			List<double[]> topVerts, List<double[]> sideLoop, int i) {
		double[] bottomVert = Arrays.copyOf(bottomVerts.get(i), 3);
		double[] topVert = Arrays.copyOf(topVerts.get(i), 3);

		// The last vertex wraps to index 0 for its next vertex, which gives the closing edge a
		// normal.
		int j = (i == bottomVerts.size() - 1) ? 0 : i + 1;

		double[] v = Arrays.copyOf(bottomVerts.get(j), 3);

		double[] v2 = VecMath.subtract(v, bottomVert);

		// Crossing the edge direction with the downward normal gives an outward normal for a CCW
		// loop. For example, edge (1,0,0) gives a normal along the y axis.
		double[] sideNormal = VecMath.normalVector(v2, new double[] { 0, 0,
				-1 });

		// A repeated vertex gives a zero edge and no normal, so both of its side vertices are
		// skipped, not added with a bad normal.
		if ((sideNormal == null) || (VecMath.isZeroVector(sideNormal, 0.00000001)))
			Logger
					.getInstance()
					.addEntry("debug", "side normal was null!");
		else {
			sideLoop.add(VecMath.concatArrays(bottomVert, sideNormal));
			sideLoop.add(VecMath.concatArrays(topVert, sideNormal));
		}
	}

	// //////////////////////////
	// WIREFRAME VERSION
	// //////////////////////////

	/**
	 * Create a top, side, and bottom surface to represent the basic 3 D solid shape
	 * do the top and bottom outer profile cut stuff,
	 * then will deal with all of the cutouts...
	 * 
	 * @param face
	 *            the {@link ThickFace} to build surfaces for
	 * @return The basic {@link GLSurface} objects to render this 3 D shape
	 */
	private Stream<GLSurface> createWireframeSurface(ThickFace face, boolean useMergedFlats) {
		MetalInfo metal = face.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry(
					"silly",
					"Could not get metal for this part, cannot make gl surfaces");
			return Stream.empty();
		}
		if (face.getProfileComponent().getAdjustedProfile() == null) {
			Logger.getInstance().addEntry(
					"error",
					"whoops, should not have a null adjusted profile");
			return Stream.empty();
		}
		Set<GLSurface> surfs = new HashSet<GLSurface>();
		double thickness = metal.getThickness();

		double[] accumulatedPoint = new double[] { 0, 0, 0 };
		//TODO: these normals should come from the metal and be based on rotation
		double[] bottomNormal = new double[] { 0, 0, -1 };
		double[] topNormal = new double[] { 0, 0, 1 };
		
		List<double[]> topLoop = new ArrayList<double[]>();
		List<double[]> bottomLoop = new ArrayList<double[]>();

		CompositePath adjustedProfile = face.getProfileComponent()
				.getAdjustedProfile();

		// bottomLoop and topLoop are separate from the flats and cutout verts side loop.
		// They are used to make the bottom and top outside cuts

		// accumulating the points gives us the outside shape of the part to make
		// the top and bottom surfaces
		for (int iSegment = 0; iSegment < adjustedProfile.getAdjustedSegments().size(); iSegment++) {
			List<double[]> sideTopPts = new ArrayList<double[]>();
			List<double[]> sideBottomPts = new ArrayList<double[]>();

			PathSegment pathSegment = adjustedProfile.getAdjustedSegments()
					.get(iSegment);
			pathSegment.setIterator(Constants.PointsInPathFaceSeg);
			double[] pathSegmentPieceDeltaPoint = new double[] { 0, 0, 0 };
			boolean hasNextPiece = (pathSegmentPieceDeltaPoint != null);
			
			while (hasNextPiece) {
				accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
				accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];
				pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
				hasNextPiece = (pathSegmentPieceDeltaPoint != null);
				double[] sideNormal = pathSegment.getThisPathNormal();
				if (sideNormal == null) {
					Logger.getInstance().addEntry("debug",
							"side normal is null for face " + face.getName()
									+ " and segment " + Integer.toString(iSegment));
					continue;
				}

				// build up all the pts and normals for bottom loop
				// and top loop points
				// then build all the side segment points
				double[] bottomPt = new double[] { accumulatedPoint[0],
						accumulatedPoint[1], 0 };
				sideBottomPts.add(VecMath.concatArrays(bottomPt, sideNormal));
				bottomPt = VecMath.concatArrays(bottomPt, bottomNormal);
				double[] topPt = new double[] { accumulatedPoint[0],
						accumulatedPoint[1], thickness };
				sideTopPts.add(VecMath.concatArrays(topPt, sideNormal));
				topPt = VecMath.concatArrays(topPt, topNormal);

				// The duplicate check also runs across segment boundaries, because the loops are
				// shared between segments.
				if (bottomLoop.isEmpty()
						|| !VecMath.equal2D(bottomPt,
								bottomLoop.get(bottomLoop.size() - 1))) {
					bottomLoop.add(bottomPt);
					topLoop.add(topPt);
				}
				// end bottom and top loop calcs

			} //end for each segment point piece
			if (sideBottomPts.isEmpty()) {
				continue;
			}
			
			// side outline: bottom points forward, then top points in reverse
			List<double[]> sideLoop = new ArrayList<double[]>();
			for (double[] v : sideBottomPts) {
				sideLoop.add(v);
			}
			// The top points are added in reverse so bottom forward plus top backward walks one
			// closed outline around the side segment.
			for (int idx = sideTopPts.size(); --idx >= 0;) {
				sideLoop.add(sideTopPts.get(idx));
			}
			// close the outline with the first bottom point
			sideLoop.add(sideBottomPts.get(0));
			addSurface(
					surfs,
					new GLDecorationSurface(sideLoop, face, Solid.EDGE_TYPE.SIDE,
							face.getColorComponent().getColor(),
							GLSurface.PolyType.POLYGON));
			
		}// end adding side outside ones...
		// now add the bottom and top outside ones!
		GLSurface bottomSurface = new GLDecorationSurface(bottomLoop, face,
				Solid.EDGE_TYPE.BOTTOM, face.getColorComponent().getColor(),
				GLSurface.PolyType.POLYGON);
		bottomSurface.setNormal(bottomNormal);
		GLSurface topSurface = new GLDecorationSurface(topLoop, face,
				Solid.EDGE_TYPE.TOP, face.getColorComponent().getColor(),
				GLSurface.PolyType.POLYGON);
		topSurface.setNormal(topNormal);

		this.streamCutoutWireframeSurfaces(face, bottomSurface, topSurface).forEach(
				(cutoutSurf) -> {
					addSurface(surfs, cutoutSurf);
				});

		addSurface(surfs, bottomSurface);
		addSurface(surfs, topSurface);
		return surfs.stream();
	}

	/**
	 * Adds the cutout verts of every non-profile cutout to the bottom and top surfaces.
	 * 
	 * @param face
	 * @param bottomSurface
	 * @param topSurface
	 * @return the middle surfaces of those cutouts
	 */
	private Stream<GLSurface> streamCutoutWireframeSurfaces(
			ThickFace face, GLSurface bottomSurface, GLSurface topSurface) {
		
		// Only profile cutouts are left out here, so countersinks and pockets also get wireframe
		// cutout verts.
		return ThingInterrogator
				.streamCutoutsIn(face.getFlats())
				.filter((cutout) -> {
					return !ThingInterrogator.isProfileCutout(cutout);
				})
				.flatMap(
						(cutout) -> {
							return createMiddleCutoutSurfaces(cutout, bottomSurface, topSurface);
						});
		
	}

	private Stream<GLSurface> createMiddleCutoutSurfaces(PathObject cutout, GLSurface bottomSurface,
			 GLSurface topSurface) {
		double[] bottomNormal = bottomSurface.getNormal();
		double[] topNormal = topSurface.getNormal();
		double[] middleNormal = new double[] { 0, 0, -1 }; //TODO: get correctly from side surfaces!
		
		// Cutout verts are added to the outer surfaces before they go into the set in
		// createWireframeSurface.
		this.addBottomCutoutVerts(cutout, bottomSurface, bottomNormal);			
		this.addTopCutoutVerts(cutout, topSurface, topNormal);

		return cutout.getMiddleSurfaces(middleNormal);
	}

	private void addBottomCutoutVerts(PathObject cutout, GLSurface bottomSurface, double[] bottomNormal) {
		GLSurfaceCutoutVerts bottomVerts = new GLSurfaceCutoutVerts();
		cutout.getBottomSurface(bottomNormal).forEachOrdered(
				(bottomVert) -> {
					bottomVerts.addVert(bottomVert);
				});
		bottomSurface.addCutoutVerts(bottomVerts);
		
	}

	private void addTopCutoutVerts(PathObject cutout, GLSurface topSurface,
			double[] topNormal) {
		GLSurfaceCutoutVerts topVerts = new GLSurfaceCutoutVerts();
		cutout.getTopSurface(topNormal).forEachOrdered((topVert) -> {
			topVerts.addVert(topVert);
		});
		topSurface.addCutoutVerts(topVerts);
	}

	/**
	 * An empty set is returned when the metal or the adjusted profile is missing. Only
	 * GLDynamicSurface side surfaces of non-profile cutouts with dynamic surfaces are kept, built
	 * with matrix M.
	 */
	public Set<GLSurface> createDynamicSurfacesFromFace(ThickFace face, Matrix M, boolean useMergedFlats) {
		Set<GLSurface> surfs = new HashSet<GLSurface>();
		MetalInfo metal = face.getMetal();
		if (metal == null) {
			Logger.getInstance().addEntry(
					"silly",
					"Could not get metal for this part, cannot make gl surfaces");
		} else if (face.getProfileComponent().getAdjustedProfile() == null) {
			Logger.getInstance().addEntry(
					"error",
					"whoops, should not have a null adjusted profile");
		} else {
			FaceFlats flats = face.getFlats();
					ThingInterrogator.streamCutoutsIn(flats)
							.filter((cutout) -> {
								return cutout.hasDynamicSurfaces();
							})
							.filter(
									(cutout) -> {
										return !ThingInterrogator.isProfileCutout(cutout);
									})
							.forEach(
									(cutout) -> {
										cutout.getWireframeSideSurfaces(M).stream()
												.filter((cutoutSideSurf) -> {
													return (cutoutSideSurf instanceof GLDynamicSurface);
												})
								.forEachOrdered((cutoutSideSurf -> {
									addSurface(surfs, cutoutSideSurf);
								}));
									});
		}
		return surfs;
	}

}
