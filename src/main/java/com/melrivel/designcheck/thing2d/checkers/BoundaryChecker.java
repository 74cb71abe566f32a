/*
 * Classifies each non-root Thing2D against the root placement area and records outside or
 * boundary-crossing results. The root area is built lazily by the abstract
 * makeRootAreaForPlacement and cached, and invalidateChecker clears the cache so it is rebuilt
 * after the root changes. Bend lines, snap footprints, profile cutouts, pockets and members of a
 * fundamental group are skipped. A single Thing2D goes through a cheap rectangle test, then a
 * containment test, and only then an exact area test. A group's non-group children are sorted into
 * outside and intersecting lists whose counts choose one group result. A PEM on a FaceFlats root
 * is measured against the root's surrounding rectangle instead.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.GroupIntersectsBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Checks if a group or a non-group 2D object is outside or intersects the
 * boundary. First checks if valid by doing a quick bounding rect check. If not
 * valid, this checks to see if fundamental features intersect the 2d flat
 * boundary. For non-groups, it just checks the area. For groups, it checks each
 * child.
 */

public abstract class BoundaryChecker extends Thing2DChecker {

	/**
	 * Cached placement area; null means it is not yet built or has been invalidated.
	 */
	private Area rootArea;
	/**
	 * Cached surrounding area used for PEMs; null until first needed or after invalidation.
	 */
	private Area rootSurroundingArea;

	public BoundaryChecker() {
		super();
	}

	public BoundaryChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		super(rootThing2D, checkTemplateObjects);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		// The area is built on the first call. If makeRootAreaForPlacement returns null, every
		// call returns here and no result is added.
		calcRootAreaForPlacement();
		if (this.rootArea == null) {
			return;
		}
		if (rootThing2D == thing2DToCheck) {
			return;
		}
		if (thing2DToCheck instanceof BendLine) {
			return;
		}
		// SnapPtFootprints are not boundary checked.
		if (thing2DToCheck instanceof SnapPtFootprint) {
			return;
		}
		if (ThingInterrogator.isProfileCutout(thing2DToCheck)) {
			return;
		}
		if (ThingInterrogator.isPocket(thing2DToCheck)) {
			return;
		}
		if (!thingIsInFundamentalGroup(thing2DToCheck)) {
			// A Thing2D with a null type also takes the group path, because only typed non-groups
			// go to checkBoundaryThing2D.
			if (null != thing2DToCheck.getType() && !Thing2DInterrogator.isGroup(thing2DToCheck)) {
				checkBoundaryThing2D(thing2DToCheck, designCheckResults);
			} else {
				// For groups, this checks each child.
				checkBoundaryGroup(thing2DToCheck, designCheckResults);
			}
		}
	}

	// check if thing2D is in fundamental group. If so, it won't be added
	// to the check list.
	private boolean thingIsInFundamentalGroup(Thing2D thing2DToCheck) {
		Thing2D fundamentalThing = thing2DToCheck.getFundamentalThing2D();
		// This is true only when the fundamental Thing2D is a different object and is a group. A
		// group that is its own fundamental therefore returns false and is still checked.
		if ((!(fundamentalThing == thing2DToCheck)) && Thing2DInterrogator.isGroup(fundamentalThing)) {
			return true;
		} else {
			return false;
		}
	}

	private void checkBoundaryThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (needsBoundaryCheck(thing2DToCheck)) {
			if (quickOutsideBoundaryCheck(thing2DToCheck)) {
				DesignCheckResult result = new OutsideBoundaryCheckerResult(rootThing2D);
				result.addErrorSubject(thing2DToCheck);
				designCheckResults.addResult(result);
			} else if (quickCompleteContainedCheck(thing2DToCheck)) {
				// The bounds are fully inside the root area, so no result is needed.
				return;
			} else {
				doAreaCheck(thing2DToCheck).ifPresent(result -> {
					result.addErrorSubject(thing2DToCheck);
					designCheckResults.addResult(result);
				});
			}
		}
	}

	private boolean quickOutsideBoundaryCheck(Thing2D child) {
		// The child's rectangle is taken relative to the root, so it is in the same coordinates as
		// the root rectangle.
		Rectangle2D childRect = child.getRelativeBoundaryComponent().getRect(rootThing2D);
		Rectangle2D rootRect = getRootRect(child);
		if (RectangleMath.areDisjoint(childRect, rootRect)) {
			return true;
		} else {
			return false;
		}
	}

	private Rectangle2D getRootRect(Thing2D thing2DToCheck) {
		if (useSurroundingArea(thing2DToCheck)) {
			return rootThing2D.getLocalBoundaryComponent().getSurroundingRect();
		} else {
			return rootThing2D.getProfileRect(drawOptions);
		}
	}

	/**
	 * This is a two-stage test. First all four corners must lie in the root area's bounding box.
	 * Then the root area is subtracted from the child rectangle: for an L-shaped root, corners can
	 * sit inside the box yet in the notch, leaving a non-empty remainder and a false result. This
	 * test always uses rootArea, never the surrounding area.
	 */
	private boolean quickCompleteContainedCheck(Thing2D child) {
		Rectangle2D childRect = child.getRelativeBoundaryComponent().getRect(rootThing2D);
		Rectangle2D rootRect = rootArea.getBounds2D();
		if (rootRect.contains(childRect.getMinX(), childRect.getMinY())
				&& rootRect.contains(childRect.getMinX(), childRect.getMaxY())
				&& rootRect.contains(childRect.getMaxX(), childRect.getMinY())
				&& rootRect.contains(childRect.getMaxX(), childRect.getMaxY())) {
			Area childRectArea = new Area(childRect);
			childRectArea.subtract(this.rootArea);
			if (AreaMath.isEmptyArea(childRectArea)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private Optional<Thing2DDesignCheckResult> doAreaCheck(Thing2D thing2DToCheck) {
		// these funcs return relative to root Thing2D
		Area thingArea = thing2DToCheck.getRelativeGeometryComponent().getAreaCopy(rootThing2D);
		// An empty geometry is logged and gives no result.
		if (thingArea.isEmpty()) {
			Logger.getInstance().addEntry("silly", "Area of " + thing2DToCheck.toString() + " is null!");
			return Optional.empty();
		}
		Area rootAreaToUse = getRootArea(thing2DToCheck);
		thingArea.intersect(rootAreaToUse);
		// No overlap with the root area means the thing lies wholly outside.
		if (thingArea.isEmpty()) {
			return Optional.of(new OutsideBoundaryCheckerResult(rootThing2D));
		} else {
			// The copy is fetched again because intersect above changed thingArea in place.
			thingArea = thing2DToCheck.getRelativeGeometryComponent().getAreaCopy(rootThing2D);
			thingArea.subtract(rootAreaToUse);
			// A partial overlap is reported only when the type does not allow boundary crossing.
			if (!thing2DToCheck.getType().allowToIntersectBoundary() && !AreaMath.isEmptyArea(thingArea)) {
				return Optional.of(new IntersectsBoundaryCheckerResult(rootThing2D));
			}
		}
		return Optional.empty();
	}

	private Area getRootArea(Thing2D thing2DToCheck) {
		if (useSurroundingArea(thing2DToCheck)) {
			return calcSurroundingRootAreaForPlacement();
		} else {
			return this.rootArea;
		}
	}

	private boolean useSurroundingArea(Thing2D thing2DToCheck) {
		// The surrounding rectangle applies only when the root is a FaceFlats and the thing is a
		// PEM or sits directly under one.
		return (rootThing2D instanceof FaceFlats
				&& (thing2DToCheck instanceof PEM || thing2DToCheck.getParent() instanceof PEM));
	}

	private boolean needsBoundaryCheck(Thing2D thing2DToCheck) {
		PathType type = thing2DToCheck.getType();
		if (null == type) {
			return false;
		} else if (type == PathType.CUTOUT) {
			return true;
		} else if (type.allowToIntersectBoundary()) {
			return false;
		} else {
			// Templates are skipped unless checkTemplateObjects is set.
			return (checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate());
		}
	}

	public void checkBoundaryGroup(Thing2D group, DesignCheckResults designCheckResults) {
		if (group instanceof SnapPtFootprint) {
			return;
		}
		if (quickOutsideBoundaryCheck(group)) {
			DesignCheckResult result = new OutsideBoundaryCheckerResult(rootThing2D);
			result.addErrorSubject(group);
			designCheckResults.addResult(result);
		} else if (quickCompleteContainedCheck(group)) {
			return;
		} else {
			List<Thing2D> childrenOutside = new ArrayList<Thing2D>();
			List<Thing2D> childrenIntersect = new ArrayList<Thing2D>();
			// Assemblies are left out of children and of the count. Nested groups stay in
			// numChildren but are not classified, and neither are filtered templates.
			List<Thing2D> children = group.streamExistingNonTransientIn2D()
					.filter(t -> !Thing2DInterrogator.isAssembly(t)).collect(Collectors.toList());
			children.stream().filter(t -> !Thing2DInterrogator.isGroup(t)).filter(templateFilter())
					.forEach(child -> processGroupChild(child, childrenOutside, childrenIntersect));
			int numChildren = children.size();
			int numChildrenOutside = childrenOutside.size();
			int numChildrenIntersect = childrenIntersect.size();
			getGroupBoundaryDesignCheck(numChildren, numChildrenOutside, numChildrenIntersect)
					.ifPresent(thing2DDesignCheckResult -> {
						thing2DDesignCheckResult.addErrorSubject(group);
						designCheckResults.addResult(thing2DDesignCheckResult);
					});

		}
	}

	private void processGroupChild(Thing2D child, List<Thing2D> childrenOutside, List<Thing2D> childrenIntersect) {
		if (quickOutsideBoundaryCheck(child)) {
			childrenOutside.add(child);
		} else if (quickCompleteContainedCheck(child)) {
			return;
		} else {
			doAreaCheck(child, childrenOutside, childrenIntersect);
		}
	}

	private void doAreaCheck(Thing2D child, List<Thing2D> childrenOutside, List<Thing2D> childrenIntersect) {
		Area thingArea = child.getRelativeGeometryComponent().getAreaCopy(rootThing2D);
		if (thingArea.isEmpty()) {
			Logger.getInstance().addEntry("silly", "Area of " + child.toString() + " is null!");
			return;
		}
		Area rootAreaToUse = getRootArea(child);
		thingArea.intersect(rootAreaToUse);
		if (thingArea.isEmpty()) {
			childrenOutside.add(child);
		} else {
			// Here the copy is fetched again only when crossing matters, which differs from the
			// single-thing doAreaCheck.
			if (!child.getType().allowToIntersectBoundary()) {
				thingArea = child.getRelativeGeometryComponent().getAreaCopy(rootThing2D);
				thingArea.subtract(rootAreaToUse);
				if (!AreaMath.isEmptyArea(thingArea)) {
					childrenIntersect.add(child);
				}
			}
		}
	}

	private Optional<Thing2DDesignCheckResult> getGroupBoundaryDesignCheck(int numChildren, int numChildrenOutside,
			int numChildrenIntersect) {
		// Three children all outside with none intersecting gives an Outside result. One outside
		// of three gives GroupIntersects. Zero outside and zero intersecting gives none. An empty
		// children list has 0 equal to 0 and also yields Outside.
		if (numChildrenOutside == numChildren && numChildrenIntersect == 0) {
			return Optional.of(new OutsideBoundaryCheckerResult(rootThing2D));
		} else if (numChildrenIntersect == 0 && numChildrenOutside == 0) {
			return Optional.empty();
		} else {
			return Optional.of(new GroupIntersectsBoundaryCheckerResult(rootThing2D));
		}
	}

	private Predicate<Thing2D> templateFilter() {
		return t -> checkTemplateObjects || !t.getDesignTraits().isTemplate();
	}

	protected Area calcRootAreaForPlacement() {
		if (null == rootArea) {
			rootArea = makeRootAreaForPlacement();
		}
		return rootArea;
	}

	protected Area calcSurroundingRootAreaForPlacement() {
		if (null == rootSurroundingArea) {
			rootSurroundingArea = makeSurroundingRootAreaForPlacement();
		}
		return rootSurroundingArea;
	}

	abstract protected Area makeRootAreaForPlacement();

	/**
	 * By default the surrounding area is the root's local surrounding rectangle turned into an
	 * Area.
	 */
	protected Area makeSurroundingRootAreaForPlacement() {
		return new Area(rootThing2D.getLocalBoundaryComponent().getSurroundingRect());
	}

	@Override
	public void invalidateChecker() {
		this.rootArea = null;
		this.rootSurroundingArea = null;
	}

}
