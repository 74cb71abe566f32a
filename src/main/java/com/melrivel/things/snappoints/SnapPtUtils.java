/*
 * Static helpers for snap points. The classifiers read a point's ID string and test it for fixed
 * substrings such as "BOTTOM", "Mid" or "Center", and some of them hand the ID to IdInterrogator.
 * The builders copy a template SnapPtID before they set an identifier, so one template can label
 * many points and stay unchanged. The 3D builders can also attach a Solid and push the point to a
 * negated z depth. The clear-children overloads get a parent and draw options from an Editor or a
 * default, then descend through each child's children.
 */
package com.melrivel.things.snappoints;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.reference.IsSnapPtReference;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Arrays;
import java.util.List;

public class SnapPtUtils 
{
	
	/**
	 * A null point or a null ID gives false instead of throwing. Otherwise this is a
	 * case-sensitive substring test, so "BOTTOM" anywhere in the ID matches.
	 */
	public static boolean isJustBottomSnapPt(IsSnapPt snapPoint2D) 
	{
		if(null == snapPoint2D)
		{
			return false;
		}
		String name = snapPoint2D.getID();
		if(null == name)
		{
			return false;
		}
		return snapPoint2D.getID().contains("BOTTOM");
	}

	/**
	 * Handles null the same way as the bottom test. An ID holding both "TOP" and "BOTTOM"
	 * satisfies both tests.
	 */
	public static boolean isJustTopSnapPt(IsSnapPt snapPoint2D) 
	{
		if(null == snapPoint2D)
		{
			return false;
		}
		String name = snapPoint2D.getID();
		if(null == name)
		{
			return false;
		}
		return snapPoint2D.getID().contains("TOP");
	}

	/**
	 * Matches only the exact phrase "Surrounding Bound", with the same case and spacing.
	 */
	public static boolean isSurroundingSnapPt(IsSnapPt snapPoint2D) 
	{
		if(null == snapPoint2D)
		{
			return false;
		}
		String name = snapPoint2D.getID();
		if(null == name)
		{
			return false;
		}
		return snapPoint2D.getID().contains("Surrounding Bound");		
	}
	
	/**
	 * Copies the ID before setting the identifier, so the caller's SnapPtID keeps its old
	 * identifier and each added point gets its own ID object.
	 */
	public static void addToSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID, double[] localSnapPt, String snapPtIdentifier) 
	{	
		SnapPtID copyOfID = snapPtID.copy();
		copyOfID.setSnapPtIdentifier(snapPtIdentifier);
		final SnapPoint2D snapPt = new SnapPoint2D(localSnapPt, copyOfID);
		addToSnapPts(snapPts, snapPt);
	}
	
	public static void addToSnapPts(List<SnapPoint2D> snapPts, SnapPoint2D snapPtToAdd)
	{
		snapPts.add(snapPtToAdd);
	}
	
	public static void addToSnapPts(List<SnapPoint2D> snapPts, List<SnapPoint2D> snapPtsToAdd)
	{
		for(SnapPoint2D snapPtToAdd : snapPtsToAdd)
		{
			addToSnapPts(snapPts, snapPtToAdd);
		}
	}

	/**
	 * Rewrites the identifier on the points in snapPtsToAdd themselves. Running this twice on the
	 * same points adds the prefix twice, e.g. "2 - 2 - EndPt".
	 */
	public static void addToSnapPts(List<SnapPoint2D> snapPts, List<SnapPoint2D> snapPtsToAdd, int sideNumber)
	{
		for(SnapPoint2D snapPtToAdd : snapPtsToAdd)
		{
			addToSnapPts(snapPts, snapPtToAdd, sideNumber);
		}
	}
	
	public static void addToSnapPts(List<SnapPoint2D> snapPts, SnapPoint2D snapPtToAdd, int sideNumber) 
	{	
		// Prepends the side number: side 3 with identifier "Mid" becomes "3 - Mid".
		snapPtToAdd.setSnapPtIdentifier(sideNumber + " - " + snapPtToAdd.getSnapPtID().getSnapPtIdentifier());		
		snapPts.add(snapPtToAdd);
	}
	
	/**
	 * Adds snap points for a thick line running from the local origin to endPt. It adds the end
	 * point, then start, mid and end points on each edge of a band around the line. The thickness
	 * is divided by 144 for the offset from the centreline and by 72 for the jump between edges,
	 * so the two edges sit equally far from the line.
	 */
	public static void addSnapPtsForLine(List<SnapPoint2D> snapPts, SnapPtID snapPtID, double[] endPt, double lineThickness) 
	{
		addToSnapPts(snapPts,snapPtID, endPt , "EndPt");

		// Turns endPt from (x,y) into (y,-x) and normalizes it to get the unit normal of the line.
		// For a zero-length endPt the check below allows for a null or near-zero result and falls
		// back to a square.
		final double perp[]=VecMath.normalize(new double[]{endPt[1],-endPt[0]});
		double tp[];

		if(perp != null && VecMath.magnitude(perp) > Constants.eps)
		{
			// Starts on the inner edge, steps half of endPt twice along it, crosses the full
			// width, then steps back twice along the outer edge. Example: endPt (2,0) and
			// thickness 72 give perp (0,-1), Inner-Start (0,0.5), Inner-Mid (1,0.5), Inner-End
			// (2,0.5), Outer-End (2,-0.5), Outer-Mid (1,-0.5) and Outer-Start (0,-0.5).
			tp=VecMath.scale(perp, -lineThickness/144);
			addToSnapPts(snapPts,snapPtID, tp, "Inner-Start");
			// add-mid-snapPt-to-inner-profile
			tp=VecMath.add(tp,VecMath.scale(endPt,.5));
			addToSnapPts(snapPts,snapPtID, tp, "Inner-Mid");
			// add-end-snapPt-to-inner-profile
			tp=VecMath.add(tp,VecMath.scale(endPt,.5));
			addToSnapPts(snapPts,snapPtID, tp, "Inner-End");
			// add-end-snapPt-to-outer-profile
			tp=VecMath.add(tp,VecMath.scale(perp,lineThickness/72));
			addToSnapPts(snapPts,snapPtID, tp, "Outer-End");
			// add-mid-snapPt-to-outer-profile
			tp=VecMath.subtract(tp,VecMath.scale(endPt,.5));
			addToSnapPts(snapPts,snapPtID, tp, "Outer-Mid");
			// add-start-snapPt-to-outer-profile
			tp=VecMath.subtract(tp,VecMath.scale(endPt,.5));
			addToSnapPts(snapPts,snapPtID, tp, "Outer-Start");
		}
		else
		{
			// A zero-length line has no direction, so this adds the four corners of a square
			// centred on the origin with side thickness/72 and no mid points. For example,
			// thickness 72 puts the corners at ±0.5.
			final double d=lineThickness/144;

			tp=new double[]{-d,-d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Inner-Start");

			tp=new double[]{+d,-d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Inner-End");

			tp=new double[]{+d,+d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Outer-End");

			tp=new double[]{-d,+d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Outer-Start");
		}
	}
	
	/**
	 * Copies the ID and sets its identifier. Unlike the overloads that take a Solid, it links no
	 * solid to the point.
	 */
	public static void addToSnapPt3Ds(List<SnapPoint3D> snapPts, double[] snapPt, SnapPtID snapPtID, String snapPtIdentifier)
	{
		SnapPtID copyOfID = snapPtID.copy();
		copyOfID.setSnapPtIdentifier(snapPtIdentifier);
		SnapPoint3D snapPoint3D = new SnapPoint3D(snapPt, copyOfID);
		snapPts.add(snapPoint3D);		
	}
	
	/**
	 * Keeps the identifier from the template ID and links the new point to the solid.
	 */
	public static void addToSnapPt3Ds(Solid solid, List<SnapPoint3D> snapPts, double[] snapPt, SnapPtID snapPtID)
	{
		SnapPtID copyOfID = snapPtID.copy();
		SnapPoint3D snapPoint3D = new SnapPoint3D(snapPt, copyOfID);
		snapPoint3D.addSolid(solid);
		snapPts.add(snapPoint3D);		
	}

	/**
	 * Arrays.copyOf pads a two-element point with 0, or cuts a longer one to three, then sets z to
	 * the negated depth. For example, (1,2) with z 0.25 becomes (1,2,-0.25), and the input array
	 * is left unchanged.
	 */
	public static void addToSnapPt3Ds(Solid solid, List<SnapPoint3D> snapPts, double[] snapPt, SnapPtID snapPtID, double z)
	{
		SnapPtID copyOfID = snapPtID.copy();		
		double[] snapPt3D = Arrays.copyOf(snapPt, 3);
		snapPt3D[2] = -z;
		SnapPoint3D snapPoint3D = new SnapPoint3D(snapPt3D, copyOfID);
		snapPoint3D.addSolid(solid);
		snapPts.add(snapPoint3D);		
	}
	
	/**
	 * Passes the 2D point's coordinate array on without widening it. Use the overload that takes z
	 * to place the point at a depth.
	 */
	public static void addToSnapPt3Ds(Solid solid, List<SnapPoint3D> snapPts, SnapPoint2D snapPt2D)
	{
		addToSnapPt3Ds(solid, snapPts, snapPt2D.getPt(), snapPt2D.getSnapPtID());
	}

	/**
	 * Widens the point and negates z in the same way as the array form, taking the point and its
	 * ID from snapPt2D.
	 */
	public static void addToSnapPt3Ds(Solid solid, List<SnapPoint3D> snapPts, SnapPoint2D snapPt2D, double z)
	{
		SnapPtID snapPtID = snapPt2D.getSnapPtID();
		SnapPtID copyOfID = snapPtID.copy();		
		double[] snapPt = Arrays.copyOf(snapPt2D.getPt(), 3);
		snapPt[2] =  -z;
		SnapPoint3D snapPoint3D = new SnapPoint3D(snapPt, copyOfID);
		snapPoint3D.addSolid(solid);
		snapPts.add(snapPoint3D);		
	}
	
	public static void addToSnapPt3Ds(Solid solid, List<SnapPoint3D> snapPts, double[] snapPt, SnapPtID snapPtID, String snapPtIdentifier)
	{
		SnapPtID copyOfID = snapPtID.copy();
		copyOfID.setSnapPtIdentifier(snapPtIdentifier);
		SnapPoint3D snapPoint3D = new SnapPoint3D(snapPt, copyOfID);
		snapPoint3D.addSolid(solid);
		snapPts.add(snapPoint3D);		
	}
	
	/**
	 * Uses the editor's current Thing2D as the parent, with the editor's draw options.
	 */
	public static void clearChildSnapPtsFromParent(Editor editor, List<? extends Thing2D> childrenToClear)
	{
		clearChildSnapPtsFromParent(editor.getThing2DToDraw(), childrenToClear, editor.getDrawOptions());
	}
	
	/**
	 * Calls the single-child overload, which calls this one again with that child's children from
	 * Thing2DExplorer. The descent ends where a child list is empty.
	 */
	public static void clearChildSnapPtsFromParent(Thing2D parent, List<? extends Thing2D> childrenToClear, LayerDrawOptions drawOptions)
	{
		for(Thing2D childToClear : childrenToClear)
		{
			clearChildSnapPtsFromParent(parent, childToClear, drawOptions);
		}
	}
	
	public static void clearChildSnapPtsFromParent(Editor editor, Thing2D child)
	{
		clearChildSnapPtsFromParent(editor.getThing2DToDraw(), child, editor.getDrawOptions());
	}
	
	public static void clearChildSnapPtsFromParent(Thing2D parent, Thing2D child, LayerDrawOptions drawOptions)
	{
		clearChildSnapPtsFromParent(parent, Thing2DExplorer.getChildren(child), drawOptions);
	}

	/**
	 * With no editor to read from, this builds draw options that cover EVERYTHING.
	 */
	public static void clearChildSnapPtsFromParent(Thing2D parent, Thing2D child)
	{
		LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		clearChildSnapPtsFromParent(parent, Thing2DExplorer.getChildren(child), drawOptions);
	}
	
	
	/**
	 * Needs a non-null point with a non-null ID. The token "Mid" is not anchored, so IDs such as
	 * "Inner-Mid" or "Lower Mid" also match.
	 */
	public static boolean isMidSnapPt(IsSnapPt snapPt) 
	{
		return snapPt.getID().contains("Mid");
	}

	/**
	 * Excludes "CenterLine", which would otherwise match "Center"; "PROFILE: Center" still
	 * matches.
	 */
	public static boolean isCenterSnapPt(IsSnapPt snapPt) 
	{
		String id = snapPt.getID();
		return    id.contains("Center") 
			   && !id.contains("CenterLine");
	}

	/**
	 * Accepts only these two spellings, so lowercase "origin" fails. A "View Origin" ID also
	 * passes this test.
	 */
	public static boolean isOriginSnapPt(IsSnapPt snapPt)
	{
		String id = snapPt.getID();
		return id.contains("Origin") || id.contains("ORIGIN");
	}
	
	/**
	 * Lowercases the ID first, so any capitalisation of "view origin" matches.
	 */
	public static boolean isViewOriginSnapPt(IsSnapPt snapPt)
	{
		String id = snapPt.getID();
		return id.toLowerCase().contains("view origin");
	}
	
	/**
	 * Needs the hole-cutout phrase, plus either a bounding ID according to IdInterrogator or a
	 * "Mid" token.
	 */
	public static boolean isPEMHoleBoundarySnapPt(IsSnapPt snapPt)
	{
		return snapPt.getID().contains("Hole Cutout for") && (isBoundingSnapPt(snapPt) || isMidSnapPt(snapPt)); 
	}

	public static boolean isPEMExclusionBoundarySnapPt(IsSnapPt snapPt)
	{
		return snapPt.getID().contains("Hole Exclusion for") && (isBoundingSnapPt(snapPt) || isMidSnapPt(snapPt)); 
	}
	
	/**
	 * A broad test: "Start", "Mid" or "End" anywhere in the ID is enough, even when "PROFILE" is
	 * absent.
	 */
	public static boolean isProfileSnapPt(IsSnapPt snapPt)
	{
		String id = snapPt.getID();
		return    id.contains("PROFILE") 
			   || id.contains("Start") 
			   || id.contains("Mid")
			   || id.contains("End");		
	}
	
	public static boolean isPathSegmentSnapPt(IsSnapPt snapPt)
	{
		String id = snapPt.getID();
		return    id.contains("LineSegment") 
			   || id.contains("ArcSegment") 
			   || id.contains("EllipticArcSegment");
	}

	public static boolean isBoundingSnapPt(IsSnapPt snapPoint2D)
	{
		return IdInterrogator.isBoundingId(snapPoint2D.getID());
	}
	
	/**
	 * A bounding ID counts as a root only if it contains none of the path-segment tokens.
	 */
	public static boolean isRootBoundingSnapPt(IsSnapPt snapPt)
	{
		return isBoundingSnapPt(snapPt) && !isPathSegmentSnapPt(snapPt);
	}
	
	public static boolean isEditorRootThing2DSnapPt(IsSnapPt snapPt)
	{
		return IdInterrogator.isEditorRootThing2DId(snapPt.getID());
	}

	public static boolean isCutoutSnapPt(IsSnapPt snapPt)
	{
		return snapPt.getID().contains("CUTOUT");
	}

	public static boolean isProfileCenterSnapPt(IsSnapPt snapPoint2D, ThickFace f, boolean viewingBottom) 
	{
		return SnapPtUtils.isProfileCenterSnapPt(snapPoint2D, f.getID(), viewingBottom);
	}

	/**
	 * Returns false at once unless the face ID appears in the point's ID, then applies the side
	 * test.
	 */
	public static boolean isProfileCenterSnapPt(IsSnapPt snapPoint2D, String faceID, boolean viewingBottom) 
	{
		String id = snapPoint2D.getID();
		if(!id.contains(faceID))
		{
			return false;
		}
		
		return SnapPtUtils.isProfileCenterSnapPt(snapPoint2D, viewingBottom);
	}
	
	/**
	 * Needs the "PROFILE: Center" marker and the token for the side being shown: "BOTTOM" when
	 * showingBottom is true, "TOP" otherwise.
	 */
	public static boolean isProfileCenterSnapPt(IsSnapPt snapPoint2D, boolean showingBottom)
	{
		String id = snapPoint2D.getID();
		
		return    id.contains("PROFILE: Center") 
			   && id.contains(showingBottom ? "BOTTOM" : "TOP");
	}

	public static boolean isBottomSnapPt(IsSnapPt snapPoint2D)
	{
		if(null == snapPoint2D)
		{
			return false;
		}
		return snapPoint2D.getID().contains("BOTTOM");
	}
	
	/**
	 * A null reference gives false. Otherwise IdInterrogator decides from the reference's ID
	 * string.
	 */
	public static boolean flatPatternSnapPtRef(IsSnapPtReference<IsSnapPt> snapPtRef)
	{
		return null != snapPtRef && IdInterrogator.isFlatpatternId(snapPtRef.getIdStr());
	}

	public static boolean isCaliperSnapPt(IsSnapPt snapPoint2D)
	{
		return snapPoint2D.getID().contains("Caliper");
	}
	
	public static boolean isTangentSnapPt(IsSnapPt snapPoint2D)
	{
		return snapPoint2D.getID().contains("Tangent");
	}
	/**
	 * Builds the same band as the other overload, but labels the points Lower/Upper and Left/Right
	 * and adds no separate end point. lineThickness is unboxed for the arithmetic, so it must not
	 * be null.
	 */
	public static void addSnapPtsForLine(final List<SnapPoint2D> snapPts, SnapPtID snapPtID, double[] endPt, final Double lineThickness) 
	{
		// Assigns a new three-component array with z set to 0, so the vector sums stay
		// three-dimensional. The caller's array is not modified, and only its x and y are read.
		endPt = new double[]{ endPt[0], endPt[1], 0d };
		final double perp[] = VecMath.normalize(new double[]{endPt[1],-endPt[0], 0d});
		double tp[];
		
		if(perp != null && VecMath.magnitude(perp) > Constants.eps)
		{
			tp=VecMath.scale(perp, -lineThickness/144);
			addToSnapPts(snapPts,snapPtID, tp, "Lower-Left");
			// add-mid-snapPt-to-lower-profile
			tp=VecMath.add(tp,VecMath.scale(endPt, .5));
			addToSnapPts(snapPts,snapPtID, tp, "Lower Mid");
			// add-end-snapPt-to-lower-profile
			tp=VecMath.add(tp,VecMath.scale(endPt, .5));
			addToSnapPts(snapPts,snapPtID, tp, "Lower-Right");
			// add-end-snapPt-to-upper-profile
			tp=VecMath.add(tp,VecMath.scale(perp, lineThickness / 72));
			addToSnapPts(snapPts,snapPtID, tp, "Upper-Right");
			// add-mid-snapPt-to-upper-profile
			tp=VecMath.subtract(tp, VecMath.scale(endPt, .5));
			addToSnapPts(snapPts,snapPtID, tp, "Upper Mid");
			// add-start-snapPt-to-upper-profile
			tp=VecMath.subtract(tp, VecMath.scale(endPt, .5));
			addToSnapPts(snapPts,snapPtID, tp, "Upper-Left Corner");
		}
		else
		{
			// A zero-length line gets the same square fallback as the other overload, with corner
			// labels in place of edge points.
			final double d=lineThickness/144;

			tp=new double[]{-d,-d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Lower-Left Corner");

			tp=new double[]{+d,-d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Lower-Right Corner");

			tp=new double[]{+d,+d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Upper-Right Corner");

			tp=new double[]{-d,+d,0};
			addToSnapPts(snapPts,snapPtID, tp, "Upper-Left Corner");
		}
	}
	
}
