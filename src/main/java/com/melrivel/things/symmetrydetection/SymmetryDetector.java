/*
 * Finds which of a fixed set of symmetries a part, thick face or 2D thing has: a left-right
 * mirror, a top-bottom mirror, and quarter and half turns. For a part, it flattens the part and
 * builds cutout and bend-line paths. It then runs the tests on a worker thread while the caller
 * busy-waits up to 20 seconds, and unflattens the part on both the finished and the timed-out
 * exit. On the part path a half turn removes any mirrors. On the face path, when both mirrors
 * hold, a half turn replaces them. The handler list and the thread counter are static and shared
 * by all calls.
 */
package com.melrivel.things.symmetrydetection;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.CreatedPaths;
import com.melrivel.things.thing2d.utils.GeneralPathCreator;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.Constants;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class SymmetryDetector
{
	public static List<Symmetry> detectSymmetries(Part part) throws InterruptedException
	{
		List<Symmetry> symmetries = new ArrayList<>();
				
		// extruded side parts are taken to have 180 degree rotational symmetry
		if (ThingInterrogator.isExtrudedSidePart(part))
		{
			// Returned at once, without flattening the part or running any handler.
			symmetries.add(new RotationalSymmetry(180.0));
			return symmetries;
		}
		
		// The paths and flat bounds below are built after flattening, and both exits further down
		// unflatten the part again.
		FlattenVisitor.performOn(part);
		
		List<PathType> allowablePathTypes = new ArrayList<>();
		allowablePathTypes.add(PathType.CUTOUT);
		allowablePathTypes.add(PathType.BEND_LINE);
		CreatedPaths createdPaths = GeneralPathCreator.createFor(part, allowablePathTypes);
		Rectangle2D.Double flatPartRect = Bounds2D.getFlatRectBounds(part);
		
		// The worker adds results straight into symmetries, the same list this method returns once
		// the thread has ended.
		Thread symmetryThread = new Thread(() -> runSymmetryDetection(symmetries, part, createdPaths, flatPartRect));
		// instance is a static counter, so each worker thread gets a distinct name.
		symmetryThread.setName("Symmetry-Thread - " + instance++);  // NOI18N
		symmetryThread.start();
		long startTime = new Date().getTime();
		// Elapsed time is measured in milliseconds from the Date clock and compared with the 20000
		// ms limit.
		while (symmetryThread.isAlive() && (new Date().getTime() - startTime < SYMMETRY_DETECT_TIMOUT_MS) )
		{
			// busy-wait until detection finishes or times out
		}
		// Only a thread that is still running after the timeout is interrupted, so results from a
		// finished thread are kept.
		if (symmetryThread.isAlive())
		{
			symmetryThread.interrupt();
			// The part is restored before the worker is stopped, and the caller gets
			// InterruptedException instead of a partial list.
			UnflattenVisitor.performOn(part);
			symmetryThread.stop();
			throw new InterruptedException();
		}
		
		UnflattenVisitor.performOn(part);
		return symmetries;
	}
	
	public static List<Symmetry> detectSymmetries(ThickFace f)
	{
		List<Symmetry> symmetries = new ArrayList<>();
		
		List<PathType> allowablePathTypes = new ArrayList<>();
		allowablePathTypes.add(PathType.CUTOUT);
		// Only cutouts are used here, and the bounds come from the built path itself rather than
		// from the part.
		Path2D.Double originalPath = GeneralPathCreator.createFor(f, allowablePathTypes);
		
		Rectangle2D r = originalPath.getBounds2D();
		
		runSymmetryDetection(symmetries, originalPath, r);
		
		UnflattenVisitor.performOn(f);
		
		return symmetries;
	}
	
	public static List<Symmetry> detectSymmetries(Thing2D thing2D)
	{
		List<Symmetry> symmetries = new ArrayList<>();
		runSymmetryDetection(symmetries, thing2D);
		return symmetries;
	}
	
	private static void runSymmetryDetection(List<Symmetry> symmetries, Thing2D thing2D)
	{
		// No pruning of mirrors against half turns happens on this path; every handler that passes
		// is kept.
		SYMMETRY_HANDLERS.stream()
			.filter(symmetry -> symmetry.hasSymmetry(thing2D))
			.forEach(symmetry -> symmetries.add(symmetry));
	}
	
	private static void runSymmetryDetection(List<Symmetry> symmetries, Part part, CreatedPaths createdPaths, Rectangle2D.Double flatPartRect)
	{
		symmetries.addAll(
			SYMMETRY_HANDLERS.stream()
				.filter(symmetry -> symmetry.hasSymmetry(part, createdPaths, flatPartRect))
				.collect(Collectors.toList())
		);
		
		// Uses the Constants.eps tolerance; e.g. if the handlers find both mirrors and the 180
		// degree turn, only the turn remains.
		if (symmetries.stream()
			.filter(RotationalSymmetry.class::isInstance)
			.map(RotationalSymmetry.class::cast)
			.anyMatch(sym -> ScalarMath.equal(180.0, sym.getAngle(), Constants.eps)))
		{
			symmetries.removeIf(HorizontalSymmetry.class::isInstance);
			symmetries.removeIf(VerticalSymmetry.class::isInstance);
		}
	}
	
	private static void runSymmetryDetection(List<Symmetry> symmetries, Path2D.Double originalPath, Rectangle2D r)
	{
		// Handlers run in list order, so both mirrors are already decided when the 180 degree
		// handler is reached.
		SYMMETRY_HANDLERS.stream()
			.filter(symmetry -> (!skipSymmetry(symmetry, symmetries) && symmetry.hasSymmetry(originalPath, r)))
			.forEach(symmetry -> symmetries.add(symmetry));
	}
	
	private static boolean skipSymmetry(Symmetry symmetry, List<Symmetry> symmetriesThusFar)
	{
		// Exact comparison against 180.0, matching the value the handler list was built with.
		if (symmetry instanceof RotationalSymmetry && ((RotationalSymmetry)symmetry).getAngle() == 180.0)
		{
			boolean hasHorizontalSymmetry = false;
			boolean hasVerticalSymmetry = false;
			for (Symmetry symmetryThusFar : symmetriesThusFar)
			{
				if (symmetryThusFar instanceof HorizontalSymmetry)
					hasHorizontalSymmetry = true;
				if (symmetryThusFar instanceof VerticalSymmetry)
					hasVerticalSymmetry = true;
			}
			// Two mirrors through the same centre make a half turn, so it is added without its own
			// test; returning true keeps the filter from adding it a second time.
			if (hasHorizontalSymmetry && hasVerticalSymmetry)
			{
				removeHorizontalSymmetries(symmetriesThusFar);
				removeVerticalSymmetries(symmetriesThusFar);
				symmetriesThusFar.add(symmetry);
				return true;
			}
		}
		return false;
	}
	
	private static void removeHorizontalSymmetries(List<Symmetry> symmetries)
	{
		// Walks backward so removing an entry never shifts an index not yet visited.
		int idx = symmetries.size();
		while (--idx >= 0)
		{
			if (symmetries.get(idx) instanceof HorizontalSymmetry)
			{
				symmetries.remove(idx);
			}
		}
	}
	
	private static void removeVerticalSymmetries(List<Symmetry> symmetries)
	{
		int idx = symmetries.size();
		while (--idx >= 0)
		{
			if (symmetries.get(idx) instanceof VerticalSymmetry)
			{
				symmetries.remove(idx);
			}
		}
	}
	
	private static int instance = 0;
	private static final int SYMMETRY_DETECT_TIMOUT_MS = 20000;
	/**
	 * Order matters: both mirrors come before the 180 degree turn, which skipSymmetry relies on.
	 * The same instances are returned from every call.
	 */
	private static final List<Symmetry> SYMMETRY_HANDLERS;
	
	static
	{
		SYMMETRY_HANDLERS = new LinkedList<>();
		SYMMETRY_HANDLERS.add(new HorizontalSymmetry());
		SYMMETRY_HANDLERS.add(new VerticalSymmetry());
		SYMMETRY_HANDLERS.add(new RotationalSymmetry(90.0));
		SYMMETRY_HANDLERS.add(new RotationalSymmetry(180.0));
		SYMMETRY_HANDLERS.add(new RotationalSymmetry(-90.0));
	}
}
