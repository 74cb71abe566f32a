/*
 * Decides whether a shape matches a transformed copy of itself, with each subclass supplying the
 * transform and a label. Each public hasSymmetry entry gathers a path and a reference rectangle,
 * then testPathForSymmetry builds the transformed copy and compares the two as areas. The bounds
 * must agree within 0.0005, and whatever is left of the copy after removing the original must have
 * near-zero area. Panels are tested on their full path, while other parts must pass for both bends
 * and faces.
 */
package com.melrivel.things.symmetrydetection;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.CreatedPaths;
import com.melrivel.things.thing2d.utils.GeneralPathCreator;
import com.melrivel.things.thing2d.utils.RectangleMath;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class Symmetry
{
	public boolean hasSymmetry(Part part, CreatedPaths createdPaths, Rectangle2D flatPartRect)
	{
		if (ThingInterrogator.isPanel(part))
		{
			// panels are tested on the full path only
			return testPathForSymmetry(createdPaths.getFullPath(), flatPartRect);
		}
		else
		{
			return testCreatedPathsForSymmetry(createdPaths, flatPartRect);
		}
	}
	
	public boolean hasSymmetry(Path2D.Double originalPath, Rectangle2D r)
	{
		return testPathForSymmetry(originalPath, r);
	}
	
	/**
	 * Builds the path from cutouts, outlines and bend lines, and takes the rectangle from those
	 * same types, so the transform is centred on that geometry.
	 */
	public boolean hasSymmetry(Thing2D thing2D)
	{
		List<PathType> allowablePathTypes = new ArrayList<>();
		allowablePathTypes.add(PathType.CUTOUT);
		allowablePathTypes.add(PathType.OUTLINE);
		allowablePathTypes.add(PathType.BEND_LINE);
		Path2D.Double originalPath = GeneralPathCreator.createFor(thing2D, allowablePathTypes);
		Rectangle2D.Double r = Bounds2D.getRelativeRectByPathTypes(thing2D, allowablePathTypes);
		return testPathForSymmetry(originalPath, r);
	}
	
	private boolean testCreatedPathsForSymmetry(CreatedPaths createdPaths, Rectangle2D r)
	{
		// && short-circuits, so the faces path is tested only when the bends path already passed.
		return testPathForSymmetry(createdPaths.getBendsPath(), r) &&
			testPathForSymmetry(createdPaths.getFacesPath(), r);
	}
	
	private boolean testPathForSymmetry(Path2D.Double originalPath, Rectangle2D r)
	{
		Area originalArea = new Area(originalPath);
		Path2D.Double symmetryPath = getShapeForSymmetryTest(originalPath, r);
		Area symmetryArea = new Area(symmetryPath);
		return testAreaForSymmetry(originalArea, symmetryArea);
	}
	
	private boolean testAreaForSymmetry(Area originalArea, Area symmetryArea)
	{
		Rectangle2D rectOrg = originalArea.getBounds2D();
		Rectangle2D symOrg = symmetryArea.getBounds2D();
		// A cheap bounds comparison first; a copy whose bounding box moved cannot match, so the
		// area work is skipped.
		if (!RectangleMath.areSameRects(rectOrg, symOrg, 0.0005))
		{
			return false;
		}
		
		// subtract changes symmetryArea in place, which is fine because it is a fresh local made
		// for this test.
		symmetryArea.subtract(originalArea);
		
		if (symmetryArea.isEmpty())
		{
			return true;
		}
		
		double area = AreaMath.areaOf(symmetryArea);
		// A small leftover area from floating-point error still counts as a match.
		return ScalarMath.isZero(area, 0.0005);
	}
	
	public abstract Path2D.Double getShapeForSymmetryTest(Path2D.Double originalPath, Rectangle2D r);
	
	public abstract String getAWIStr();
}
