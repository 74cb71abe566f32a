/*
 * Builds 2D profiles, which are closed loops of absolute path segments in face coordinates, for
 * sheet-metal faces and bends, and converts them into CompositePath or FlatpatternProfile objects.
 * buildFaceProfiles gathers a face's perimeter, its cutouts and its bend segments, then
 * makeProfiles, makeProfile and getNextProfileSegment trace loops by trimming each segment at its
 * nearest crossing and hopping onto the crossing segment. buildVSProfileForFaceAt turns a face's
 * top and bottom vertices into a view profile, which buildProjectedDrawProfilesForBend projects
 * onto a bend's front-on plane. performCutOnProfile subtracts a cutout's area from a perimeter.
 * The bend-segment list passed through the tracing methods is shared mutable state: segments are
 * removed from it and re-appended as loops are closed.
 */
package com.melrivel.things.solids.cutnbend;

import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaApproximation;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Subspace2DBuilder;
import com.melrivel.space.SurfaceType;
import com.melrivel.space.VecMath;
import com.melrivel.things.Face;
import com.melrivel.things.Thing.AUTO_GENERATED_TYPE;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.Solid.EDGE_TYPE;
import com.melrivel.things.solids.faces.FaceCentroid;
import com.melrivel.things.solids.faces.FaceSideCentroid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.segments.legacy.SolidArcSegment_v1;
import com.melrivel.things.solids.segments.legacy.SolidLineSegment_v1;
import com.melrivel.things.solids.segments.legacy.SolidPathSegmentManager_v1;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1.VIEW_SEGMENT_TYPE;
import com.melrivel.things.solids.segments.legacy.SolidSegmentVerts_v1;
import com.melrivel.things.solids.segments.legacy.SolidViewProfile_v1;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternProfile;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute.SEG_TYPE;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.reliefs.SquareCornerRelief;
import com.melrivel.things.thing2d.reliefs.SquareStandardRelief;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnSegment;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Has no fields and only static methods, so all data travels through parameters; several methods
 * change the lists they are handed, for example by reorienting, trimming, removing or re-appending
 * segments.
 */
public class ProfileFactory {

	/**
	 * Requires the face to produce at least one segment, since its first segment seeds the first
	 * traced loop. Later loops start from whichever bend segments are still left once earlier
	 * loops have consumed theirs.
	 */
	public static List<List<PathSegmentAbsolute>> buildFaceProfiles(ThickFace f, List<List<PathSegmentAbsolute>> bends, CONNECTION_TYPE type) {

		List<PathSegmentAbsolute> face = f.makeSegmentsInFaceCoords(type);

		List<PathSegmentAbsolute> incomingNOutgoing = recordIncomingNOutgoingSegmentsForBuildingProfiles(f, bends);
		PathSegmentAbsolute startSegment = face.get(0).copy();
		
		List<List<PathSegmentAbsolute>> cutouts = recordCutoutsForBuildingProfiles(f);
		return makeProfiles(face, cutouts, incomingNOutgoing, startSegment, bends);

	}
	
	/**
	 * Builds the side outlines, using EDGE_TYPE.SIDE with the same side numbers, and then the
	 * outlines for the requested surface type, all projected onto one plane for the bend. The side
	 * paths come first in the returned list.
	 */
	public static List<CompositePath> buildProjectedDrawProfilesForBend(Seam seam, PathBend bend, SurfaceType surfaceType){
		
		SurfaceType surfaceTypeSide = new SurfaceType(EDGE_TYPE.SIDE, surfaceType.getSideNumbers());

		Subspace2D plane = Subspace2DBuilder.makeEditorFrontOnPlane2DForBend(seam, bend, surfaceType.getEdgeType());
		
		List<CompositePath> paths = buildProjectedDrawProfiles(bend, surfaceTypeSide, plane);
		paths.addAll(buildProjectedDrawProfiles(bend, surfaceType, plane));
		
		return paths;
		
	}
		
	/**
	 * For each side number, builds a view profile, projects it onto the plane and wraps it as a
	 * template OUTLINE path. faceCentroid is created once before the loop, so the map below can
	 * hold only one key and every single-segment projection ends up merged into one outline.
	 */
	private static List<CompositePath> buildProjectedDrawProfiles(PathBend bend, SurfaceType surfaceType, Subspace2D plane){
		
		Parser p = new Parser();
		List<CompositePath> compositeProjectedDrawProfiles = new ArrayList<CompositePath>();
		
		Map<FaceCentroid, List<PathSegmentAbsolute>> segmentsToCombineAfter = new HashMap<FaceCentroid, List<PathSegmentAbsolute>>();
		EDGE_TYPE edgeType = surfaceType.getEdgeType();
		FaceCentroid faceCentroid = edgeType.makeFaceCentroid(bend);
		
		for(Integer sideNumber: surfaceType.getSideNumbers()){
			
			SolidViewProfile_v1 solidViewProfile = buildVSProfileForFaceAt(bend, sideNumber, edgeType, CONNECTION_TYPE.BENT);
			
			// Every pass overwrites this, so a side centroid keeps the profile of the last side
			// number in the loop.
			if(faceCentroid instanceof FaceSideCentroid){
				((FaceSideCentroid) faceCentroid).setSideProfile(solidViewProfile);
			}
			List<PathSegmentAbsolute> projectedDrawProfile = SolidPathSegmentManager_v1.projectSegmentsOnPlane(solidViewProfile.getProfile(), plane, p);
			
			// A BOTTOM or TOP view from buildVSProfileForFaceAt holds one segment, so its
			// projection is a lone edge rather than a loop. Such edges are collected here and
			// joined by buildPerimeter after the loop.
			if(projectedDrawProfile.size() ==1){
				
				if(!segmentsToCombineAfter.containsKey(faceCentroid)) segmentsToCombineAfter.put(faceCentroid, new ArrayList<PathSegmentAbsolute>());
					
				segmentsToCombineAfter.get(faceCentroid).add(projectedDrawProfile.get(0));
				
			} else {

				CompositePath compositeProjectedDrawProfile = new CompositePath(projectedDrawProfile, p);
				compositeProjectedDrawProfile.setName(faceCentroid.getFace().getDisplayName() + " - " + faceCentroid.getEdgeType().toString());
				compositeProjectedDrawProfile.setType(PathType.OUTLINE);
				compositeProjectedDrawProfile.getDesignTraits().setTemplate(true);
				compositeProjectedDrawProfile.setAutoGeneratedType(AUTO_GENERATED_TYPE.AUTOGENERATED);
				compositeProjectedDrawProfiles.add(compositeProjectedDrawProfile);
			}
			
		}
		
		// Each collected group of lone edges becomes one perimeter path. This path is built
		// without the parser used for the multi-segment paths above.
		for(Entry<FaceCentroid, List<PathSegmentAbsolute>> entry : segmentsToCombineAfter.entrySet()){
			
			List<PathSegmentAbsolute> perimeter = PathSegmentAbsolutesManager.buildPerimeter(entry.getValue());
			faceCentroid = entry.getKey();
			
			CompositePath compositeProjectedDrawProfile = new CompositePath(perimeter);
			compositeProjectedDrawProfile.setName(faceCentroid.getFace().getDisplayName() + " - " + faceCentroid.getEdgeType().toString());
			compositeProjectedDrawProfile.setType(PathType.OUTLINE);
			compositeProjectedDrawProfile.getDesignTraits().setTemplate(true);
			compositeProjectedDrawProfile.setAutoGeneratedType(AUTO_GENERATED_TYPE.AUTOGENERATED);
			
			compositeProjectedDrawProfiles.add(compositeProjectedDrawProfile);
		}
				
		return compositeProjectedDrawProfiles;
		
	}

	/**
	 * Builds one side's view profile from the face's vertices under the given connection type.
	 * BOTTOM yields only the bottom segment and TOP only the top segment. Any other edge type
	 * yields a four-segment closed loop: bottom, a bridge up, the reversed top, and a bridge back
	 * down. A null face or a null adjusted profile returns the profile with nothing added.
	 */
	public static SolidViewProfile_v1 buildVSProfileForFaceAt(ThickFace f, int sideNumber, EDGE_TYPE edgeType, CONNECTION_TYPE cType) {
		
		SolidViewProfile_v1 profile = new SolidViewProfile_v1(f);
		
		if(f == null || f.getProfileComponent().getAdjustedProfile() == null) return profile;

		boolean isBend = f instanceof PathBend;
				
		// The segment class, line or arc, comes from the vertices' geometric type, so a curved
		// bend edge becomes an arc segment.
		SolidSegmentVerts_v1 bottomVerts = f.getBottomVertsAt(sideNumber, cType);
		SolidPathSegment_v1 bottomSegment = bottomVerts.getGeometricSegType().makeSolidPathSegment();
		bottomSegment.setParent(f);
		VIEW_SEGMENT_TYPE viewSegType;
		if(isBend){
			viewSegType = ((PathBend)f).isUpBend() ? VIEW_SEGMENT_TYPE.UP_BEND_BOTTOM : VIEW_SEGMENT_TYPE.DOWN_BEND_BOTTOM;
		} else {
			viewSegType = VIEW_SEGMENT_TYPE.FACE_BOTTOM;
		}
		bottomSegment.setViewSegType(viewSegType);				// need to set the segment type
		// These helpers skip null coordinates, leaving the segment's own value, and set a mid
		// point only on arc segments.
		setStart(bottomSegment, bottomVerts.getStart());
		setEnd(bottomSegment, bottomVerts.getEnd());
		setMid(bottomSegment, bottomVerts.getMid());
		
		if(edgeType == EDGE_TYPE.BOTTOM){
			// we have done all we need to for a bottom type view
			profile.addToProfile(bottomSegment);
			return profile;
		}
		
		SolidSegmentVerts_v1 topVerts = f.getTopVertsAt(sideNumber, cType);
		
		// Here the top segment keeps its vertices' original direction; only the side view reverses
		// it.
		if(edgeType == EDGE_TYPE.TOP){
			// we have done all we need to for a top type view
			SolidPathSegment_v1 topSegment = topVerts.getGeometricSegType().makeSolidPathSegment();
			topSegment.setParent(f);
			if(isBend){
				viewSegType = ((PathBend)f).isUpBend() ? VIEW_SEGMENT_TYPE.UP_BEND_TOP : VIEW_SEGMENT_TYPE.DOWN_BEND_TOP;
			} else {
				viewSegType = VIEW_SEGMENT_TYPE.FACE_TOP;
			}
			topSegment.setViewSegType(viewSegType);
			setStart(topSegment, topVerts.getStart());
			setEnd(topSegment, topVerts.getEnd());
			setMid(topSegment, topVerts.getMid());
			profile.addToProfile(topSegment);
			return profile;
		}
		
		// we are doing a side type view
		// flip the top so it draws from left to right with the bottom;
		topVerts.reverseOrderOfVerts();
		SolidPathSegment_v1 topSegment = topVerts.getGeometricSegType().makeSolidPathSegment();
		topSegment.setParent(f);
		if(isBend){
			viewSegType = ((PathBend)f).isUpBend() ? VIEW_SEGMENT_TYPE.UP_BEND_TOP : VIEW_SEGMENT_TYPE.DOWN_BEND_TOP;
		} else {
			viewSegType = VIEW_SEGMENT_TYPE.FACE_TOP;
		}
		topSegment.setViewSegType(viewSegType);
		// Top and bottom share one ID, and the two bridges below share another, so each opposite
		// pair of edges in the loop is identified alike.
		topSegment.setID(bottomSegment.getID());
		setStart(topSegment, topVerts.getStart());
		setEnd(topSegment, topVerts.getEnd());
		setMid(topSegment, topVerts.getMid());
		
		// bridge from bottom to top
		SolidLineSegment_v1 bridgeEnd = new SolidLineSegment_v1(f, bottomSegment.getEnd(), topSegment.getStart());
		bridgeEnd.setViewSegType(isBend ? VIEW_SEGMENT_TYPE.BEND_BRIDGE : VIEW_SEGMENT_TYPE.FACE_BRIDGE);
		// bridge from top to bottom
		SolidLineSegment_v1 bridgeStart = new SolidLineSegment_v1(f, topSegment.getEnd(), bottomSegment.getStart());
		bridgeStart.setViewSegType(isBend ? VIEW_SEGMENT_TYPE.BEND_BRIDGE : VIEW_SEGMENT_TYPE.FACE_BRIDGE);
		bridgeStart.setID(bridgeEnd.getID());
		
		// The order closes the loop end to end. Bottom runs from B0 to B1; bridgeEnd runs from B1
		// to the reversed top's start T1; the top runs from T1 to T0; bridgeStart runs from T0
		// back to B0.
		profile.addToProfile(bottomSegment);
		profile.addToProfile(bridgeEnd);
		profile.addToProfile(topSegment);
		profile.addToProfile(bridgeStart);
		
		return profile;
	}
	
	private static void setStart(SolidPathSegment_v1 segment, double [] start){
		if(start==null) return;
		segment.setStart(start);
	}
	
	private static void setEnd(SolidPathSegment_v1 segment, double [] end){
		if(end==null) return;
		segment.setEnd(end);
	}
	
	/**
	 * A mid point only has meaning for arcs, so it is ignored for every other segment type.
	 */
	private static void setMid(SolidPathSegment_v1 segment, double [] mid){
		if(!(segment instanceof SolidArcSegment_v1)) return;
		if(mid==null) return;
		((SolidArcSegment_v1)segment).setMid(mid);
	}

	/**
	 * Rotates the face list left one segment at a time while its first segment crosses any bend
	 * segment; for example, [a,b,c] with a crossed becomes [b,c,a]. If it rotated at all, it
	 * shifts every segment by the negated start of the new first segment, so that segment starts
	 * at the origin. It returns whether any rotation happened.
	 */
	@SuppressWarnings("unused")
	private static boolean checkFaceBeforeBuildingProfile(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> bends) {
		
		// check for face overhang (if the bend line overlaps two existing everts of the face)
		boolean recalcIncomingNOutgoing = false;
		while(!PathSegmentAbsolutesManager.findBendSegmentIntersectionsInCollection(bends, face.get(0)).isEmpty()) {
			face.add(face.remove(0));
			recalcIncomingNOutgoing = true;
		}
		if(recalcIncomingNOutgoing) {
			// translate the segs so the first one starts at the origin
			PathSegmentAbsolutesManager.translateBy(face, VecMath.scale(face.get(0).getStart(), -1.0));
		}
		return recalcIncomingNOutgoing;
	}
	
	/**
	 * Traces loops one after another. After each loop, the bend segments it used are removed from
	 * incomingNOutgoing, and the next loop starts from the first bend segment left in the list.
	 * The loop only ends once that list is empty, so each pass has to consume bend segments
	 * through encounteredBendSegs.
	 */
	private static List<List<PathSegmentAbsolute>> makeProfiles(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> incomingNOutgoing, PathSegmentAbsolute startSegment, List<List<PathSegmentAbsolute>> bends) {
		
		List<List<PathSegmentAbsolute>> profiles = new ArrayList<>();
		
		while(startSegment != null) {
			
			List<PathSegmentAbsolute> encounteredBendSegs = new ArrayList<>();
			List<PathSegmentAbsolute> profile = makeProfile(face, cutouts, incomingNOutgoing, startSegment, encounteredBendSegs, bends);
			
			if(!profile.isEmpty()) {
				for(PathSegmentAbsolute seg : profile){
					// Cutout edges that end up on a finished profile are relabelled
					// PROFILE_CUTOUT, matching what makeProfileFromSegments does when converting.
					if(seg.getSegType() == SEG_TYPE.CUTOUT) seg.setSegType(SEG_TYPE.PROFILE_CUTOUT);
				}
				profiles.add(profile);
				for(PathSegmentAbsolute encounteredBendSeg : encounteredBendSegs) {
					PathSegmentAbsolutesManager.removeSegment(incomingNOutgoing, encounteredBendSeg);
				}
			} 
			
			//pop top segment
			if(!incomingNOutgoing.isEmpty()) {
				startSegment = incomingNOutgoing.get(0);
			} else {
				// we are done
				startSegment = null;
			}
		}
		
		return profiles;
	}
	
	/**
	 * Starts from a copy of startSeg and keeps appending segments until the last end returns to
	 * startSeg's start. Passing the copy means trims made to the profile's first element do not
	 * change startSeg, which stays the reference point for the closure test.
	 */
	private static List<PathSegmentAbsolute> makeProfile(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> incomingNOutgoing, PathSegmentAbsolute startSeg, List<PathSegmentAbsolute> encounteredBendSegs, List<List<PathSegmentAbsolute>> bends) {
		
		List<PathSegmentAbsolute> profile = new ArrayList<>();
		List<PathSegmentAbsolute> badSegments = new ArrayList<>();
		
		PathSegmentAbsolute lastProfileSegment = startSeg.copy();
		profile.add(lastProfileSegment);
		
		while(!PathSegmentAbsolutesManager.isLoopFromStart(startSeg.getStart(), lastProfileSegment.getEnd())){
			
			PathSegmentAbsolute nextSeg = getNextProfileSegment(face, cutouts, incomingNOutgoing, startSeg, encounteredBendSegs, profile, badSegments, bends);
			
			// A null result leaves an open chain, which is logged and returned as it is.
			if(nextSeg == null){
				Logger.getInstance().addEntry("silly", "Improper face profile created!");
				return profile;
			}
			
			// getNextProfileSegment returns a bare LineSegmentAbsolute once it has closed the loop
			// itself; that segment is recognised by its missing start and is not added.
			if(nextSeg.getStart() == null) {
				return profile;
			}
			
			profile.add(nextSeg);
			// The segment just completed is passed to later retrieveNextSegment calls through
			// badSegments.
			badSegments.add(lastProfileSegment);
			
			lastProfileSegment = getLastProfileSegment(profile);
		}
		
		// record the final segment as encountered if it is a bend
		if(lastProfileSegment.getSegType().isBendSegment()){
			encounteredBendSegs.add(lastProfileSegment);
		}

		return profile;
	}
	
	private static PathSegmentAbsolute getLastProfileSegment(List<PathSegmentAbsolute> profile) {
		return profile.get(profile.size() - 1);
	}
	
	/**
	 * Works from the profile's last segment. A face or cutout edge is cut short at its nearest
	 * crossing with a bend segment, and the trace hops onto that bend; without a crossing it
	 * follows the face or cutouts. A bend edge is cut at its nearest crossing with another bend,
	 * or else continued at its end point. Returns null when nothing connects, and a bare
	 * LineSegmentAbsolute when the loop closes.
	 */
	private static PathSegmentAbsolute getNextProfileSegment(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> incomingNOutgoing, PathSegmentAbsolute startSeg, List<PathSegmentAbsolute> encounteredBendSegs, List<PathSegmentAbsolute> currentProfile, List<PathSegmentAbsolute> badSegments, List<List<PathSegmentAbsolute>> bends) {
		
		// get the last segment
		PathSegmentAbsolute currentSeg = currentProfile.get(currentProfile.size() - 1);
		PathSegmentAbsolute nextSeg = null;
		boolean carryOn = false;

		// if the last profile segment is non-bend line then set the end point so that it intersects the next segment
		if(!currentSeg.getSegType().isBendSegment()){
			
			List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(incomingNOutgoing, currentSeg);
			// Orders crossings by distance from the segment's start. For an edge from (0,0) to
			// (10,0) crossed at x=7 and x=3, the crossing at x=3 is tried first.
			Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(currentSeg, currentSeg.getStart()));
			
			int size = intersections.size();
			while(!intersections.isEmpty()){
				
				double[] intersection = PathSegmentAbsolutesManager.getIntersectionInCommon(intersections, incomingNOutgoing, 0.0001);
				
				if(intersection == null){
					Logger.getInstance().addEntry("debug", "Got a null intersection pt");
					return null;

				}
				
				// if the segment touches itself at its vertex, skip it as it is on the edge of the profile
				if(VecMath.equal2D(intersection, currentSeg.getStart())){
					
				} else {
					
					// Trims the current edge so the profile turns at the crossing instead of
					// running past it.
					currentSeg.setEnd(intersection);
				
					if(PathSegmentAbsolutesManager.isLoopFromStart(startSeg.getStart(), currentSeg.getEnd())){
						return new LineSegmentAbsolute();
					}
					
					// try to find the next segment
					nextSeg = PathSegmentAbsolutesManager.getSegmentIncidentTo(incomingNOutgoing, intersection, 0.0001);
					
					if(nextSeg != null){
						// The copy is what gets the new start, so the bend segment held in
						// incomingNOutgoing keeps its original geometry.
						nextSeg = nextSeg.copy();
						nextSeg.setStart(intersection);
						break;
					}
					
				}

				// List.remove compares with equals, which for double[] means the same array
				// object. If getIntersectionInCommon returns an array that is not in the list, the
				// size stays the same and the guard below breaks out of the loop.
				intersections.remove(intersection);
				if(intersections.size() >= size){
					Logger.getInstance().addEntry("debug", "Potential infinite loop. No intersection removed!");
					break;
				}
				else{
					size = intersections.size();
				}						

			}

			// No bend segment starts at any crossing, so the trace continues along the face or
			// cutout edge after this one.
			if(nextSeg==null) {
				
				// no incident segment was found, so continue along the face or cutouts
				nextSeg = PathSegmentAbsolutesManager.retrieveNextSegment(currentSeg, face, cutouts, badSegments);

				if(nextSeg!=null){
					
					nextSeg=nextSeg.copy();

				} else {
					
					return null;
				}
				
			}
			
			return nextSeg;
			
		}
		// if the last profile segment is a bend line then we need to remove all bend segments up until the first encounter
		else {

			// Temporarily takes out the current bend, in either direction within 0.0001, along
			// with every bend already used, so that none of them counts as a crossing. Walking
			// indices downward keeps each removal from shifting entries not yet checked. These
			// removals are undone only on the paths that return a next segment; when the loop
			// closes, or nothing is found, they stay out.
			List<PathSegmentAbsolute> tmp = new ArrayList<>();
			int idx = incomingNOutgoing.size();
			while(--idx >= 0) {
				PathSegmentAbsolute bendSeg = incomingNOutgoing.get(idx);
				if(encounteredBendSegs.contains(bendSeg) || currentSeg.approxEquals(bendSeg, 0.0001) || currentSeg.approxEquals(bendSeg.reverse(), 0.0001)) {
					tmp.add(incomingNOutgoing.remove(idx));
				}
			}
			List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(incomingNOutgoing, currentSeg);
			Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(currentSeg, currentSeg.getStart()));

			if (!intersections.isEmpty()) {
				double[] intersection = PathSegmentAbsolutesManager.getIntersectionInCommon(intersections, incomingNOutgoing);
				if(!VecMath.equal2D(intersection, currentSeg.getStart())) {
					currentSeg.setEnd(intersection);
					// Moving an arc's end changes its sweep, so the mid point is recomputed to
					// keep the arc consistent.
					if(currentSeg instanceof CircularArcSegmentAbsolute) {
						((CircularArcSegmentAbsolute) currentSeg).recalcMid();
					}
					if(PathSegmentAbsolutesManager.isLoopFromStart(startSeg.getStart(), currentSeg.getEnd())){
						return new LineSegmentAbsolute();
					}
					nextSeg = PathSegmentAbsolutesManager.getSegmentIncidentTo(incomingNOutgoing, intersection);
					if(nextSeg != null) {
						// Reaching the start segment closes the loop, and the first profile
						// segment is adjusted instead of a new one being added. For a profile
						// [A,B,C] where C ends exactly at A's end, A is dropped and B starts at
						// C's end; otherwise A is made to start at C's end.
						if(nextSeg.approxEquals(startSeg, 1e-08)) {
							if (VecMath.eq(currentProfile.get(0).getEnd(),currentSeg.getEnd())) {
								currentProfile.remove(0);							
								currentProfile.get(0).setStart(currentSeg.getEnd());
							} else {
								currentProfile.get(0).setStart(currentSeg.getEnd());
							}
							return new LineSegmentAbsolute();
						} else {
							nextSeg = nextSeg.copy();
							nextSeg.setStart(intersection);
							// tmp was filled from high index to low, so popping it from its end
							// re-appends the segments in their original relative order, but at the
							// end of incomingNOutgoing. That changes which segment makeProfiles
							// later takes as get(0).
							idx = tmp.size();
							while (--idx >= 0) {			// restore the soon to be removed bend segments
								incomingNOutgoing.add(tmp.remove(idx));
							}
							if(currentSeg.getSegType().isBendSegment()) {
								encounteredBendSegs.add(currentSeg);
							}
							return nextSeg;
						}
					}
				}else {
					// The nearest crossing is the bend's own start point, so it is treated as
					// having no crossing and the trace continues from the bend's end point.
					carryOn = true;
				}
			} 
			// there is no else here because we always want to run the current seg through next seg retrieval if no intersection is found
			if (intersections.isEmpty() || carryOn) {
				// Unlike the non-bend branch, this lookup also takes the bend lists and the
				// current profile into account when choosing what continues from the end point.
				nextSeg = PathSegmentAbsolutesManager.getNextSegmentAtPoint(face, cutouts, currentProfile, bends, currentSeg.getEnd());
				if (nextSeg != null) {
					if (nextSeg.approxEquals(startSeg, 1e-08)) {
						if (VecMath.eq(currentProfile.get(0).getEnd(),currentSeg.getEnd())) {
							currentProfile.remove(0);							
							currentProfile.get(0).setStart(currentSeg.getEnd());
						} else {
							currentProfile.get(0).setStart(currentSeg.getEnd());
						}
						return new LineSegmentAbsolute();
					}	
					nextSeg = nextSeg.copy();
					nextSeg.setStart(currentSeg.getEnd());
					idx = tmp.size();
					while (--idx >= 0) {			// restore the soon to be removed bend segments
						incomingNOutgoing.add(tmp.remove(idx));
					}
					if(currentSeg.getSegType().isBendSegment()) {
						encounteredBendSegs.add(currentSeg);
					}
					return nextSeg;
				}
			}
		}
		
		return null;

	}
	
	/**
	 * A flat-pattern variant of getNextProfileSegment. Bend segments are only read here, never
	 * removed, and used bends are gathered in a set. Closure is tested against the given start
	 * point instead of a start segment.
	 */
	@SuppressWarnings("unused")
	public static PathSegmentAbsolute getNextFlatPatternSegment(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs, PathSegmentAbsolute currentSeg, double [] start, Set<PathSegmentAbsolute> encounteredBendSegs, List<PathSegmentAbsolute> currentOutline){
		PathSegmentAbsolute nextSeg = null;
		// if the last profile segment is non-bend line then set the end point so that it intersects the next segment
		
		if (currentSeg.getSegType().isBendSegment()) {				
			{
				// A bend edge is never trimmed here; the next segment starts exactly at the bend's
				// end point.
				nextSeg = PathSegmentAbsolutesManager.getNextSegmentAtPoint(face, cutouts, currentOutline, currentSeg.getEnd());
				if (nextSeg != null) {
					nextSeg = nextSeg.copy();
					nextSeg.setStart(currentSeg.getEnd());
					if (currentSeg.getSegType().isBendSegment()) {
						encounteredBendSegs.add(currentSeg);
					}
					return nextSeg;
				}
			}
		} else {
			List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(bendSegs, currentSeg);
			Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(currentSeg, currentSeg.getStart()));

			if(!intersections.isEmpty()) {

				double [] intersection = PathSegmentAbsolutesManager.getIntersectionInCommon(intersections, bendSegs);

				// A crossing at the edge's own start is dropped, relying on List.remove identity
				// matching, so the trim below uses the next crossing along the edge.
				if(VecMath.equal2D(intersection, currentSeg.getStart())){
					intersections.remove(intersection);
				}

				if(!intersections.isEmpty()) {
					
					intersection = PathSegmentAbsolutesManager.getIntersectionInCommon(intersections, bendSegs);
					
					currentSeg.setEnd(intersection);
					

					if(PathSegmentAbsolutesManager.isLoopFromStart(start, currentSeg.getEnd())){
						return new LineSegmentAbsolute();
					}

					nextSeg = PathSegmentAbsolutesManager.getSegmentIncidentTo(bendSegs, intersection);

					if(nextSeg!=null){

						nextSeg=nextSeg.copy();
						nextSeg.setStart(intersection);

						return nextSeg;
					}

				} 

			}

			// if we have not found an intersection, continue along the face or cutouts
			if(intersections.isEmpty()){

				nextSeg = PathSegmentAbsolutesManager.retrieveNextSegment(currentSeg, face, cutouts, currentOutline);

				if(nextSeg!=null){

					nextSeg=nextSeg.copy();
					return nextSeg;

				} else {
					return null;
				}
			}
		}
		return null;

	}
	
	/**
	 * Collects each CUTOUT-type PathObject child of the face's flats as segments in face
	 * coordinates, walking the children from last to first, so cutouts come out in reverse child
	 * order. Cutouts that produce no segments are skipped.
	 */
	public static List<List<PathSegmentAbsolute>> recordCutoutsForBuildingProfiles(Face f){
		
		List<List<PathSegmentAbsolute>> cutouts = new ArrayList<>();
		FaceFlats flats = f.getFlats();
		List<Thing2D> children = Thing2DExplorer.getChildren(flats);
		int idx = children.size();

		while(--idx >= 0){

			Thing2D child = children.get(idx);

			if(child.getType()==PathType.CUTOUT && child instanceof PathObject) {
				List<PathSegmentAbsolute> cutout = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords((PathObject) child);
				if(!cutout.isEmpty()) {
					// The flag is the negation of whether the face corners run counter-clockwise.
					// Arc cutouts receive it through setOrientation, and other cutouts have their
					// segment list reoriented with it.
					boolean orientation = !VecMath.isCCW(f.getCorners());
					if(child instanceof IsArcAbsolute){
						IsArcAbsolute arc = ((IsArcAbsolute)child);
						arc.setOrientation(orientation);
					}
					else {
						PathSegmentAbsoluteInterrogator.orientSegments(cutout, orientation);
					}
					cutouts.add(cutout);
				}
			}

		}
		
		return cutouts;
	}
	
	/**
	 * Reorients every bend-line list in place with the same flag that
	 * recordCutoutsForBuildingProfiles uses, so the caller's lists are changed. Of those segments,
	 * only the ones whose type is a bend type are returned.
	 */
	public static List<PathSegmentAbsolute> recordIncomingNOutgoingSegmentsForBuildingProfiles(ThickFace f, List<List<PathSegmentAbsolute>> bendLines){
		
		boolean orientation = !VecMath.isCCW(f.getCorners());
		List<PathSegmentAbsolute> bendSegs = new ArrayList<>();

		for(List<PathSegmentAbsolute> segs : bendLines){
			PathSegmentAbsoluteInterrogator.orientSegments(segs, orientation);
			for(PathSegmentAbsolute seg : segs) {
				if(seg.getSegType().isBendSegment()) {
					bendSegs.add(seg);				
				}
			}
		}

		return bendSegs;

	}
	
/**
 * Cuts the face's perimeter, taken under the given connection type, with the child of the given
 * attachment.
 */
private static ProfilesAfterCut performFaceCutAndRetrievePerimeter(ThickFace f, Attachment2D attach2D, CONNECTION_TYPE type){

		// record the segments that make up the perimeter of the face as a list of profiles
		List<PathSegmentAbsolute> face = f.makeSegmentsInFaceCoords(type);
		return performCutOnProfile(attach2D, face);

		
	}
	
	private static ProfilesAfterCut performCutOnProfile(Attachment2D attach2D, List<PathSegmentAbsolute> profile){
		
		// With no attachment, the perimeter is returned unchanged as the only profile.
		if(attach2D==null){
			ProfilesAfterCut profilesAfterCut = new ProfilesAfterCut();
			profilesAfterCut.addProfile(profile);
			return profilesAfterCut;
		}
		else {
			return performCutOnProfile(attach2D.getChild(), profile);
		}

	}
	
	/**
	 * Subtracts a cutout's area from a perimeter and returns the resulting perimeter together with
	 * bookkeeping about which perimeter segments were enclosed or crossed. A null cutout returns
	 * the perimeter unchanged.
	 */
	private static ProfilesAfterCut performCutOnProfile(Thing2D t, List<PathSegmentAbsolute> profile){
		
		ProfilesAfterCut profilesAfterCut = new ProfilesAfterCut();
		
		if(t==null){
			profilesAfterCut.addProfile(profile);
			return profilesAfterCut;
		}

		// record the profile of the cutout as a list
		t.getTransformationComponent().update();

		List<PathSegmentAbsolute> cutout = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(t);
		
		Area cutoutArea = AreaFactory.makeArea(cutout);
		
		// determine if any segments from the perimeter are enclosed within the cutout
		for(int i=0; i<profile.size(); ++i){
			PathSegmentAbsolute segment = profile.get(i);
			double [] s = segment.getStart();
			double [] e = segment.getEnd();
			// the segment and both of its end points must lie in the cutout
			if(!AreaInterrogator.isInArea(cutoutArea, segment)){
				continue;
			} else if(!cutoutArea.contains(s[0], s[1])) {
				
			} else if(!cutoutArea.contains(e[0], e[1])) {
				
			} else {
				profilesAfterCut.addEnclosedSegment(i);

			}
		}

		List<PathSegmentAbsolute> intersectedObject = PathSegmentAbsolutesManager.findIntersectionsAndRetrieveSegments(profile , cutout);
	
		// determine which segments of the perimeter intersect the cutout
		profilesAfterCut.setFirstIntersectedSegment(profile);
		profilesAfterCut.setLastIntersectedSegment(profile);
		profile.stream().mapToInt(segment -> segment.getIntersections().size()-1).forEach(profilesAfterCut::setGreatestSplitFactor);
		
		// find the portion of the cutout and remove it from the profile
		List<PathSegmentAbsolute> newProfile = PathSegmentAbsolutesManager.buildPerimeter(intersectedObject, cutoutArea);

		// Cutout edges that made it onto the first rebuilt perimeter are removed from the pool,
		// matching either direction, so the rebuild below is formed from what remains. The
		// perimeter from that second rebuild is the one that is kept.
		for(PathSegmentAbsolute seg : newProfile){
			if(seg.getSegType()==SEG_TYPE.CUTOUT){
				
				int size = intersectedObject.size();
				intersectedObject.remove(seg);

				// the previous call will remove the segment if it finds a match - if it does not find a
				// match we need to manually look for it in its inverse state and remove the incidence
				if(size==intersectedObject.size()){
					PathSegmentAbsolutesManager.findReverseOfSegmentInListAndRemoveIt(intersectedObject, seg);
				}
			}
		}

		// iterate one more time to remove segments that were proved to be "bad" based on the previous iteration's profile
		newProfile = PathSegmentAbsolutesManager.buildPerimeter(intersectedObject, cutoutArea);
		for(PathSegmentAbsolute seg : newProfile){

			int size = intersectedObject.size();
			intersectedObject.remove(seg);

			// the previous call will remove the segment if it finds a match - if it does not find a
			// match we need to manually look for it in its inverse state and remove the incidence
			if(size==intersectedObject.size()){
				PathSegmentAbsolutesManager.findReverseOfSegmentInListAndRemoveIt(intersectedObject, seg);
			}

		}

		// remove points on the profile that are now colinear failing to create any corners
		if(t instanceof SquareStandardRelief || t instanceof SquareCornerRelief){
			PathSegmentAbsoluteInterrogator.combineSegments(newProfile);
		}

		for(PathSegmentAbsolute seg : newProfile) {
			if (seg.getSegType()!=null && seg.getSegType()==SEG_TYPE.CUTOUT) {
				seg.setSegType(SEG_TYPE.PROFILE_CUTOUT);
			}
		}

		profilesAfterCut.addProfile(newProfile);
		return profilesAfterCut;
		
	}
	
	/**
	 * Skips empty lists, because makeProfileFromSegments reads the first segment's start.
	 */
	public static List<CompositePath> makeProfilesFromSegments(List<List<PathSegmentAbsolute>> profiles, Parser parser){
		
		List<CompositePath> cps = new ArrayList<>();
		
		for(List<PathSegmentAbsolute> profile : profiles){
			
			if(!profile.isEmpty()){
				cps.add(makeProfileFromSegments(profile, parser));
			}
			
		}
		
		return cps;
		
	}
	
	/**
	 * Anchors the path at the first segment's start with a zero angle and converts each absolute
	 * segment to a relative one. A CUTOUT type becomes PROFILE_CUTOUT, and other non-null types
	 * are copied over. Segments are added quietly, and the path is regenerated once at the end.
	 * The list must be non-empty.
	 */
	public static CompositePath makeProfileFromSegments(List<PathSegmentAbsolute> profile, Parser parser){
		
		if(parser==null){
			parser = new Parser();
		}
		
		CompositePath cp = new CompositePath();
		
		// find a suitable attachment point
		double [] attachPt = profile.get(0).getStart();
		Attachment2D a = new Attachment2D(attachPt[0], attachPt[1], 0.0, parser);
		cp.setAttach2D(a);

		for(PathSegmentAbsolute psa : profile){
			PathSegment ps = psa.makeRelativeSegment(parser);

			// convert all cutouts
			if(psa.getSegType()!=null){
				if (psa.getSegType()==SEG_TYPE.CUTOUT) ps.setSegType(SEG_TYPE.PROFILE_CUTOUT);
				else ps.setSegType(psa.getSegType());
			} 

			cp.addSegmentQuietly(ps);
		}

		cp.regenerateSegments();
		
		return cp;
	}
	
	/**
	 * Every inner list must be non-empty, because each one is converted without the emptiness
	 * check that makeProfilesFromSegments applies.
	 */
	public static List<FlatpatternProfile> makeFlatpatternProfilesFromSegments(List<List<PathSegmentAbsolute>> profiles, Parser parser){
		
		List<FlatpatternProfile> cps = new ArrayList<>();
		
		for(List<PathSegmentAbsolute> profile : profiles){
			
			cps.add(makeFlatpatternProfileFromSegments(profile, parser));
			
		}
		
		return cps;
		
	}
	
	/**
	 * Converts the list into a FlatpatternProfile with the same anchoring and type conversion as
	 * makeProfileFromSegments; the list must be non-empty.
	 */
	public static FlatpatternProfile makeFlatpatternProfileFromSegments(List<PathSegmentAbsolute> profile, Parser parser){
		
		if(parser==null){
			parser = new Parser();
		}
		
		FlatpatternProfile cp = new FlatpatternProfile();
		
		// find a suitable attachment point
		double [] attachPt = profile.get(0).getStart();
		Attachment2D a = new Attachment2D(attachPt[0], attachPt[1], 0.0, parser);
		cp.setAttach2D(a);

		for(PathSegmentAbsolute psa : profile){
			PathSegment ps = psa.makeRelativeSegment(parser);

			// convert all cutouts
			if(psa.getSegType()!=null){
				if (psa.getSegType()==SEG_TYPE.CUTOUT) ps.setSegType(SEG_TYPE.PROFILE_CUTOUT);
				else ps.setSegType(psa.getSegType());
			} 

			cp.addSegmentQuietly(ps);
		}

		cp.regenerateSegments();
		
		return cp;
	}
	
	/**
	 * Cuts the face perimeter with the attachment's child and converts the resulting profiles
	 * using the face's parser.
	 */
	public static List<CompositePath> makeFaceProfilesFromCut(ThickFace f, Attachment2D attach2D, CONNECTION_TYPE type){
		
		ProfilesAfterCut profilesAfterCut = performFaceCutAndRetrievePerimeter(f, attach2D, type);
		
		return makeProfilesFromSegments(profilesAfterCut.getProfileCollection(), f.getParser());
		
	}
	
	/**
	 * Expresses the flat pattern as absolute segments, cuts them with the cutout, and converts
	 * every resulting loop into a flat-pattern profile.
	 */
	private static List<FlatpatternProfile> makeFlatpatternProfilesFromCut(Thing2D cutout, FlatpatternThing2D flatpattern){
		
		List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeAbsoluteFlatpatternSegments(flatpattern);
		
		return makeFlatpatternProfilesFromSegments(performCutOnProfile(cutout, segments).getProfileCollection(), flatpattern.getParser());
	}
	
	/**
	 * Returns the largest-area profile, or null when the cut yields none. With more than one
	 * profile, the largest is moved to the front, and its segments that have no type or a cutout
	 * type are relabelled PROFILE_CUTOUT. A single profile is returned without relabelling.
	 */
	public static FlatpatternProfile makeFlatpatternProfileFromCut(Thing2D cutout, FlatpatternThing2D flatpattern){
		List<FlatpatternProfile> profiles = makeFlatpatternProfilesFromCut(cutout, flatpattern);
		FlatpatternProfile profile = null;
		if(!profiles.isEmpty()){
			if(profiles.size()>1){
				double maxA=Double.NEGATIVE_INFINITY;
				int k=-1;
				int i=0;
				// k ends up as the index of the profile with the largest area
				for(FlatpatternProfile cp : profiles){
					Area area = new Area(cp.getGeneralPath());
					double areaApprox=AreaApproximation.approxArea(area, 0.0);
					if(areaApprox>maxA) {
						maxA=new Double(areaApprox);
						k=i;
					}
					i++;
				}
				while(--k>=0) profiles.add(profiles.remove(0));
				for(PathSegment ps : profiles.get(0).getExistingBaseSegments()){ 
					if(ps.getSegType()==null || ps.getSegType().isCutoutSegment()) ps.setSegType(SEG_TYPE.PROFILE_CUTOUT);
				}
				profiles.get(0).regenerateSegments();
			}
			profile=profiles.get(0);
		}
		return profile;
	}
}
