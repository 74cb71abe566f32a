package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.Surface;
import com.melrivel.geom.SurfaceDataContainer;
import com.melrivel.geom.SurfaceGraph;
import com.melrivel.geom.SurfaceInterrogator;
import com.melrivel.geom.jcsginterop.CSGFactory;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.geom.jcsginterop.PolygonValidator;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.operations.AllMaterialModificationsOperation;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfacePathProfile;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Bounds;
import eu.mihosoft.vvecmath.Transform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Produces ThickFace display surfaces from a CSG model that includes pocket and countersink
 * material changes.
 */
public class ThickFaceSurfaceFactory implements ISurfaceFactory<ThickFace> {
	@Override
	public Stream<GLSurface> regenerateFillSurfaces(ThickFace solid) {
		// get the CSG representation
		CSG csg = createCSGThickFaceRepresentation(solid);

		// Coplanar CSG polygons are merged into reduced planar surfaces, and whatever cannot be
		// reduced is returned as one miscellaneous surface.
		SurfaceGraph surfGraph = SurfaceGraph.fromCsg(csg);
		Set<GLSurface> surfs = surfGraph
				.getReducedPlanarSurfaces()
				.parallelStream()
				.map(Surface::getPolygons)
				.map(polys -> {
					GLSurface planarSurf = CSGInterop.createSurfaceFrom(polys);
					planarSurf.setPlanar(true);
					return planarSurf;
				})
				.collect(Collectors.toCollection(HashSet::new));
		SurfaceDataContainer surfaceData = surfGraph.getMiscellaneousSurface();
		if (null != surfaceData && surfaceData.hasPolygons()) {
			surfs.add(CSGFactoryImp.createDisplaySurface(surfaceData));
		}
		
		//set their parent to the true parent
		surfs.forEach(surf -> surf.setParent(solid));
		
		//set the edge type for the top and bottom faces
		boolean edgeTypeWasSet = setFlag(surfs, VecMath.Z_DIR, Solid.EDGE_TYPE.TOP, Solid.EDGE_TYPE.SUB_TOP);
		// The message is built without a space before "had".
		if (!edgeTypeWasSet)
			Logger.getInstance().addEntry("minor", "ThickFace " + solid.getName() + "had no surfaces in the positive Z direction");
		
		edgeTypeWasSet = setFlag(surfs, VecMath.Z_NEG_DIR, Solid.EDGE_TYPE.BOTTOM, Solid.EDGE_TYPE.SUB_BOTTOM);
		if (!edgeTypeWasSet)
			Logger.getInstance().addEntry("minor", "ThickFace " + solid.getName() + "had no surfaces in the negative Z direction");

		return surfs.stream();
	}
	
	/**
	 * Find the surface (or surfaces) whose normal is in the given direction, and set the given edge type as it's type.
	 * @param actualSurfaces - the set of surfaces to examine
	 * @param direction - the direction we care about
	 * @param edgeType - the EDGE_TYPE to set onto the surface
	 * @param subEdgeType - any remaining candidate EDGE_TYPES
	 * @return - true if a surface or surfaces was found facing would have said direction
	 */
	private boolean setFlag(Set<GLSurface> actualSurfaces, double[] direction, Solid.EDGE_TYPE edgeType, Solid.EDGE_TYPE subEdgeType) {
		// Index 0 is taken as the most extreme surface along the direction, so the ordering must
		// put it first.
		List<GLSurface> orderedSurfaces = SurfaceInterrogator.orderSurfaces(actualSurfaces, direction);
		if (orderedSurfaces.isEmpty())
			return false;
		orderedSurfaces.remove(0).setEdgeType(edgeType); //get the extremal one and remove it from the list
		orderedSurfaces.forEach(surface -> surface.setEdgeType(subEdgeType)); //set the rest to something else
		return true;
	}
	
	@Override
	public Stream<GLSurface> regenerateWireSurfaces(ThickFace solid) {
		return Stream.empty();
	}
	
	@Override
	public Set<GLSurface> rengerateDynamicSurfaces(ThickFace solid, Matrix M) {
		return createDynamicSurfacesFromFace(solid, M, true);
	}

	/**
	 * The face is moved onto the XY plane with its top facing +Z before the pocket operations,
	 * then moved back, so each pocket transform has the normalising transform applied on top of
	 * it.
	 */
	private CSG createCSGThickFaceRepresentation(ThickFace face) {
		// get the base surfaces of this thick face, turn them into a CSG representation
		FaceSurfaceFactory factory = new FaceSurfaceFactory();
		Stream<GLSurface> surfs = factory.regenerateFillSurfaces(face);
		CSG faceCSG = CSGFactory.createCSG(surfs);
		// normalize the CSG so that it sits comfortably on the XY plane with top
		// facing +Z
		PolygonValidator validator = new PolygonValidator(faceCSG);
		validator.normalize(faceCSG);
		// grab the extrema of the CSG to hack later on after all operations have been performed
		Bounds bounds = faceCSG.getBounds();
		// get the path information for this thickface
		double thickness = face.getMetalThickness();

		// for each of our pockets, modify the CSG based on that pocket
		List<PathObject> paths = ThingExplorer.getPockets(face.getFlats());
		// Countersunk circles are added to the pocket list because they also remove material
		// through the same operation.
		paths.addAll(ThingExplorer.getCirclesWithCountersinks(face.getFlats()));
		if (!paths.isEmpty()) {
			// get the transform from each pocket to this face so we can get where
			// the pocket CSG should be placed
			for (int i = 0; i < paths.size(); i++) {
				// Each operation receives the CSG returned by the previous one, so the
				// modifications add up in list order.
				Transform transformFromPathToFace = CSGInterop.getJCSGTransformBetween(paths.get(i), face);
				// apply the normalizing transform on top of the path-to-face transform
				transformFromPathToFace = Transform.unity().apply(validator.getNormalizingTransform())
						.apply(transformFromPathToFace);

				// apply the material modifications of this path
				faceCSG = new AllMaterialModificationsOperation().useAll(paths.get(i), transformFromPathToFace, faceCSG,
						thickness);
			}
		}

		// remove polygons that do not intersect the original bounds of the face
		faceCSG.getPolygons().removeIf(p -> !bounds.intersects(p.getBounds()));
		
		// un-normalize the CSG so that it is in its original transformation before the pocket operations
		validator.unNormalize(faceCSG);
		return faceCSG;
	}

	/**
	 * Extrudes the adjusted profile by the metal thickness into side, top and bottom loops, with
	 * non-profile cutouts cut from the top and bottom.
	 */
	private Set<GLSurface> createWireframeSurface(ThickFace face) {
		Set<GLSurface> surfs = new HashSet<>();
    	Logger log = Logger.getInstance();

        MetalInfo metal = face.getMetal();
        if (metal == null) {
            log.addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
            return surfs;
        }

        if (face.getProfileComponent().getAdjustedProfile() == null) {
            log.addEntry("error", "whoops, should not have a null adjusted profile");
            return surfs;
        }
        double thickness = metal.getThickness();
        //accumulatedPoint is for each point of the loops
        double[] accumulatedPoint = {0, 0, 0};
        double[] bottomNormal = {0, 0, -1};
        double[] topNormal = {0, 0, 1};
        List<double[]> topLoop = new ArrayList<>();
        List<double[]> bottomLoop = new ArrayList<>();

        //add sides and determine top and bottom loops
        CompositePath adjustedProfile = face.getProfileComponent().getAdjustedProfile();
        if (adjustedProfile.getAdjustedTranslation() != null) {
            double[] adjustedTrans = adjustedProfile.getAdjustedTranslation();
            accumulatedPoint[0] += adjustedTrans[0];
            accumulatedPoint[1] += adjustedTrans[1];
        }
        // The accumulated point carries over from segment to segment, so the order of the segments
        // defines the loop.
        for (int iSegment = 0; iSegment < adjustedProfile.getAdjustedSegments().size(); iSegment++) {
            List<double[]> sideTopPts = new ArrayList<>();
            List<double[]> sideBottomPts = new ArrayList<>();
            PathSegment pathSegment = adjustedProfile.getAdjustedSegments().get(iSegment);
            pathSegment.setIterator(Constants.PointsInPathFaceSeg);
            //get tangents and add the points to loop
            double[] pathSegmentPieceDeltaPoint = {0, 0, 0};
            boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
            while (hasNextPiece) {
                accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
                accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];
                pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece(); //the next pathSegment[0]=x, [1]=y
                // the normal of the tangent of this point.
                double[] sideNormal = pathSegment.getThisPathNormal();
                // Points without a side normal are skipped entirely, and are left out of the side,
                // top and bottom loops alike.
                if (sideNormal == null) {
                    log.addEntry("debug", "side normal is null for face " + face.getName() + " and segment " + Integer.toString(iSegment));
                } else {
                    double[] bottomPt = {accumulatedPoint[0], accumulatedPoint[1], 0};
                    sideBottomPts.add(VecMath.concatArrays(bottomPt, sideNormal));
                    bottomPt = VecMath.concatArrays(bottomPt, bottomNormal); //[0]=x, [1]=y, [2]=z, [3]=xn [4]=yn, [5]=zn                    
                    
                    double[] topPt = {accumulatedPoint[0], accumulatedPoint[1], thickness};
                    sideTopPts.add(VecMath.concatArrays(topPt, sideNormal));
                    topPt = VecMath.concatArrays(topPt, topNormal); //[0]=x, [1]=y, [2]=z, [3]=xn [4]=yn, [5]=zn                    
                    
                    // Top and bottom points are added together so the two loops always stay the
                    // same length and in the same order.
                    if (bottomLoop.isEmpty() || !VecMath.equal2D(bottomPt, bottomLoop.get(bottomLoop.size() - 1))) {  //only add if the 2d coords are new
                        bottomLoop.add(bottomPt);
                        topLoop.add(topPt);
                        
                    }
                }
                hasNextPiece = pathSegmentPieceDeltaPoint != null;
            }
            if (sideBottomPts.isEmpty()) {
                continue;
            }
            List<double[]> sideLoop = new ArrayList<>();
            for (double[] v : sideBottomPts) {
                sideLoop.add(v);
            }
            // A side quad runs along the bottom points, back along the top points in reverse, and
            // then closes on the first bottom point.
            int idx = sideTopPts.size();
            while (--idx >= 0) {
                sideLoop.add(sideTopPts.get(idx));
            }
            sideLoop.add(sideBottomPts.get(0));
            addSurface(surfs, new GLDecorationSurface(sideLoop, face, Solid.EDGE_TYPE.SIDE, face.getColorComponent().getColor(), GLSurface.PolyType.POLYGON));
        }

        GLSurface bottomSurface = new GLDecorationSurface(bottomLoop, face, Solid.EDGE_TYPE.BOTTOM, face.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);
        GLSurface topSurface = new GLDecorationSurface(topLoop, face, Solid.EDGE_TYPE.TOP, face.getColorComponent().getColor(), GLSurface.PolyType.POLYGON);

        addSurfaces(surfs, addInnerLoopsOut(face, bottomSurface, topSurface));
        addSurface(surfs, bottomSurface);
        addSurface(surfs, topSurface);
        
        return surfs;
    }
	
	/**
	 * addCuts always returns empty, so this list only ever holds the side effect of the cutouts
	 * being added.
	 */
	private List<GLSurface> addInnerLoopsOut(ThickFace face, GLSurface bottomSurface, GLSurface topSurface) {
		return ThingInterrogator.streamCutoutsIn(face.getFlats())
				.filter(cutout -> !ThingInterrogator.isProfileCutout(cutout))
				.map(cutout -> addCuts(cutout,bottomSurface,topSurface))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.collect(Collectors.toList());
	}
	
	/** Cuts the given cutout out of the bottom and top surfaces where it lies in their planes.
	 * 
	 * @param cutout the cutout to make a surface from
	 * @param bottomSurface the bottom surface to cut out a hole in, if this loop exists at the z=0 plane
	 * @param topSurface the top surface to cut out a hole in, if this loop exists at the metal thickness plane
	 * @return an empty Optional
	 */
	private Optional<GLSurface> addCuts(PathObject cutout, GLSurface bottomSurface, GLSurface topSurface) {
		Optional<GLSurface> nonCutSurf = Optional.empty();
		GLSurfacePathProfile bottomProfile = cutout.getBottomGLSurfacePathProfile();
		// A cutout profile is cut only from a surface whose plane it lies in, z = 0 for the bottom
		// and the metal thickness for the top, within eps.
		if(ScalarMath.isZero(bottomProfile.getZ(), Constants.eps)) {
			bottomSurface.addGLSurfaceCutoutProfile(bottomProfile);
		}
		GLSurfacePathProfile topProfile = cutout.getTopGLSurfacePathProfile();
		if(ScalarMath.equal(topProfile.getZ(),cutout.getMetalThickness(),Constants.eps)) {
			// The top hole is a copy of the bottom profile raised to the thickness, not the
			// cutout's own top profile.
			topSurface.addGLSurfaceCutoutProfile(cutout.copyBottomGLSurfacePathProfileToTop(bottomProfile,cutout.getMetalThickness()));
		}
		return nonCutSurf;
	}
	
    
    
    /**
     * Collects only the GLDynamicSurface side surfaces of non-profile cutouts under matrix M; the
     * useMergedFlats argument is not read.
     */
    public Set<GLSurface> createDynamicSurfacesFromFace(ThickFace face, Matrix M, boolean useMergedFlats) {
        Set<GLSurface> surfs = new HashSet<>();
        Logger log = Logger.getInstance();

        MetalInfo metal = face.getMetal();
        if (metal == null) {
            log.addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
            return surfs;
        }

        if (face.getProfileComponent().getAdjustedProfile() == null) {
            log.addEntry("error", "whoops, should not have a null adjusted profile");
            return surfs;
        }

        FaceFlats flats = face.getFlats();
        ThingInterrogator.streamCutoutsIn(flats)
                .filter(cutout -> !ThingInterrogator.isProfileCutout(cutout))
                .filter(cutout -> cutout.hasDynamicSurfaces())
                .forEach(cutout -> cutout.getWireframeSideSurfaces(M)
                        .stream()
                        .filter(cutoutSideSurf -> cutoutSideSurf instanceof GLDynamicSurface)
                        .forEachOrdered(cutoutSideSurf -> addSurface(surfs, cutoutSideSurf)));
        return surfs;
    }

	@Override
	public CSG createCSG(ThickFace solid) {
		return createCSGThickFaceRepresentation(solid);
	}
}
