/*
 * Static helpers that list a Thing2D's children by reading its attachments and following each
 * one's child, then filtering by existence, transient state, user or fundamental status,
 * visibility or path merging. Direct-child methods go through streamChildren, which rebuilds a
 * PatternGroup before reading its attachments. Recursive listings use getAllChildren, which reads
 * attachments directly and so skips that rebuild. Draw-order variants reverse attachment order,
 * and the assembly walkers recurse through assemblies to collect only the things beneath them.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.MultiStatePath;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;

public class Thing2DExplorer {

	/**
	 * The PatternGroup rebuild runs before the attachments are read, so every method built on this
	 * stream sees the regenerated children. Attachments whose child is null are dropped.
	 */
	public static Stream<Thing2D> streamChildren(Thing2D thing) {
		if (thing instanceof PatternGroup) {
			PatternGroup pg = (PatternGroup) thing;
			pg.rebuild();
		}
		return thing.getAttachment2Ds().stream().map(Attachment2D::getChild).filter(Objects::nonNull);
	}

	public static List<Thing2D> getChildren(Thing2D thing) {
		return streamChildren(thing).collect(toList());
	}

	/**
	 * Depth-first pre-order: each child comes before its own descendants. A child equal to the
	 * parent is neither added nor walked again.
	 */
	public static List<Thing2D> getAllChildren(Thing2D thing) {
		List<Thing2D> childs = new ArrayList<>();

		for (Attachment2D a : thing.getAttachment2Ds()) {
			Thing2D t = a.getChild();
			if (null != t) {
				if (!t.equals(thing)) {
					childs.add(t);
					// The recursion gives pre-order. For example, A with children B and C, where B
					// has child D, yields [B, D, C].
					childs.addAll(getAllChildren(t));
				}
			}
		}
		return childs;
	}

	public static Stream<Thing2D> streamNonTransientChildren(Thing2D thing) {
		return streamChildren(thing).filter(Thing2D::isExist)
				.filter(child -> !Thing2DInterrogator.isTransient(child));
	}

	public static List<Thing2D> getExistingNonTransientChildren(Thing2D thing) {
		// Existence is checked before the transient test, so a non-existing child is never passed
		// to isTransient.
		return getExistingChildren(thing).stream().filter(child -> !Thing2DInterrogator.isTransient(child))
				.collect(toList());
	}

	public static List<Thing2D> getAllNonTransientChildren(Thing2D thing) {
		return streamAllNonTransientChildren(thing).collect(toList());
	}

	public static List<Thing2D> getAllExistingNonTransientChildren(Thing2D thing) {
		return getAllExistingChildren(thing).stream().filter(child -> !Thing2DInterrogator.isTransient(child))
				.collect(toList());
	}

	public static List<Thing2D> getChildrenInDrawOrder(Thing2D thing) {
		List<Thing2D> childrenInDrawOrder = getChildren(thing);
		// The list from collect(toList) is reversed in place, so children [B, C] are drawn as [C,
		// B].
		Collections.reverse(childrenInDrawOrder);
		return childrenInDrawOrder;
	}

	public static List<Thing2D> getAllChildrenInDrawOrder(Thing2D thing) {
		List<Thing2D> childrenInDrawOrder = getAllChildren(thing);
		// Reversing pre-order puts descendants before their ancestors. [B, D, C] becomes [C, D,
		// B].
		Collections.reverse(childrenInDrawOrder);
		return childrenInDrawOrder;
	}

	public static List<Thing2D> getNonTransientChildren(Thing2D thing) {
		return streamNonTransientChildren(thing).collect(toList());
	}

	public static List<Thing2D> getChildrenAfterMerge(Thing2D thing) {
		// Merging is matched by ID string. With children P, a MultiStatePath whose path entities
		// are "x" and "y", plus X with ID "x" and Z, the result is [P, Z].
		List<Thing2D> nonTransChildren = getNonTransientChildren(thing);
		// get list of ID's of children that are merged into other entries
		List<String> pathEntities = nonTransChildren.stream().filter(MultiStatePath.class::isInstance)
				.map(MultiStatePath.class::cast).flatMap(mergedThing2D -> mergedThing2D.getPathEntities().stream())
				.collect(toList());
		// filter by non of those merged things
		return nonTransChildren.stream().filter(child -> !pathEntities.contains(child.getID()))
				.collect(toList());
	}

	public static Stream<Thing2D> streamAllNonTransientChildren(Thing2D thing) {
		return getAllChildren(thing).stream().filter(child -> !Thing2DInterrogator.isTransient(child));
	}

	public static List<Thing2D> getAllChildrenAfterMerge(Thing2D thing) {
		// get list of ID's of children that are merged into other entries
		List<String> pathEntities = thing.streamExistingByClassIn2D(MultiStatePath.class)
				.flatMap(mergedThing2D -> mergedThing2D.getPathEntities().stream())
				.collect(toList());
		// The thing itself is removed because the stream it returns can include it.
		return thing.streamExistingNonTransientIn2D().filter(child -> !child.equals(thing))
				.filter(child -> !pathEntities.contains(child.getID())).collect(toList());
	}

	public static List<Thing2D> getExistingChildren(Thing2D thing) {
		return streamChildren(thing).filter(Thing2D::isExist).collect(toList());
	}

	public static List<Thing2D> getAllExistingChildren(Thing2D thing) {
		return getAllChildren(thing).stream().filter(Thing2D::isExist).collect(toList());
	}

	public static List<Thing2D> getUserChildren(Thing2D thing) {
		// A verified thing reports no user children at all. The empty list is a fresh mutable
		// ArrayList.
		if (thing.getDesignTraits().isVerified()) {
			return new ArrayList<>();
		}
		return thing.getAttachment2Ds().stream().map(Attachment2D::getChild).filter(Objects::nonNull)
				.filter(Thing2D::isUserThing).filter(child -> !child.equals(thing))
				.collect(toList());
	}

	public static List<Thing2D> getFundamentalChildren(Thing2D thing) {
		return thing.streamExistingNonTransientIn2D().filter(Thing2D::isFundamentalThing2D)
				.collect(toList());
	}

	public static List<Attachment2D> getExistingAttachment2Ds(Thing2D thing) {
		// An attachment counts as existing only when its child is non-null and isExist is true.
		return thing.getAttachment2Ds().stream().filter(a -> null != a.getChild() && a.getChild().isExist())
				.collect(toList());
	}

	public static List<Attachment2D> getNonTransientAttachment2Ds(Thing2D thing) {
		return streamNonTransientAttachment2Ds(thing).collect(toList());
	}

	public static Stream<Attachment2D> streamNonTransientAttachment2Ds(Thing2D thing) {
		// Attachments are first narrowed to existing children, so one with a missing or
		// non-existing child is never returned, whatever its transient flag.
		return getExistingAttachment2Ds(thing).stream()
				.filter(attachment2D -> !attachment2D.isTransientAttachment());
	}

	public static List<Attachment2D> getAttach2DsWithVisibility(Thing2D thing,
			Visibility restriction) {
		// The null-child filter must come first, because the next filter calls getVisibilityList
		// on the child.
		return thing.getAttachment2Ds().stream().filter(a -> null != a.getChild())
				.filter(a -> a.getChild().getVisibilityList().satisfies(restriction)).collect(toList());
	}

	/**
	 * Check down through the assembly to if there are any Things, and get them
	 * at the end
	 * 
	 * @param thing the thing to search
	 * @return the existing non-assembly things found
	 */
	public static List<Thing2D> getNonAssemblyChildren(Thing2D thing) {
		List<Thing2D> thing2Ds = new ArrayList<>();
		// Assemblies are expanded but never added themselves, even when they exist. Non-assembly
		// things are added only when they exist. For assembly A holding thing T and sub-assembly
		// S, where S holds U, the result is [T, U] when both exist.
		if (Thing2DInterrogator.isAssembly(thing)) {
			streamChildren(thing).map(Thing2DExplorer::getNonAssemblyChildren)
					.forEach(thing2Ds::addAll);
		} else if (thing.isExist()) {
			thing2Ds.add(thing);
		}
		return thing2Ds;
	}

	/**
	 * Check down through the assembly for all non-assemblies Things in this
	 * assembly and included assemblies
	 * 
	 * @param thing the thing to search
	 * @return the existing non-assembly things found, snap points left out
	 */
	public static List<Thing2D> getNonAssemblyChildrenExcludeSnapPt(Thing2D thing) {
		List<Thing2D> thing2Ds = new ArrayList<>();
		if (Thing2DInterrogator.isAssembly(thing)) {
			streamChildren(thing).map(Thing2DExplorer::getNonAssemblyChildrenExcludeSnapPt)
					.forEach(thing2Ds::addAll);
		} else if (thing.isExist() && !(thing instanceof IsSnapPt)) {
			thing2Ds.add(thing);
		}
		return thing2Ds;
	}
}
