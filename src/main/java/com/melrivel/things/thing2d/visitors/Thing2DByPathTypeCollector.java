/*
 * Collects the 2D things whose path type is one given type, walking a thing tree top-down and
 * adding each match to a set. The constructors fix which attachments the walk follows. Merged-flat
 * handling and an optional part-only limit go to the inherited traversal, while footprint
 * following is kept here. The two overrides decide which attachments are followed and which
 * visited things are kept. The static helpers build a fresh collector per call, run it from a 3D
 * or 2D root, and then filter the result, turn it into a list or count it.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Thing2DByPathTypeCollector extends AbstractTopDownThing2DVisitor {

	/**
	 * The result set, so a thing reached along more than one path is held once. getThing2Ds
	 * returns this very set rather than a copy, so later remove calls change what callers already
	 * hold.
	 */
	protected Set<Thing2D> thing2Ds;
	protected PathType typeToCollect;
	/**
	 * When false, attachments whose child is a Footprint are not followed.
	 */
	protected boolean followFootprints;

	public Set<Thing2D> getThing2Ds() {
		return thing2Ds;
	}
	
	public void remove(Thing2D thing2D) {
		if( thing2Ds.contains(thing2D))
			thing2Ds.remove(thing2D);
	}

	/**
	 * Defaults: merged flats off, footprints followed.
	 */
	public Thing2DByPathTypeCollector(PathType typeToCollect) {
		this(typeToCollect, false, true);
	}
	
	public Thing2DByPathTypeCollector(PathType typeToCollect, boolean useMergedFlats, boolean followFootprints) {
		super(true, useMergedFlats);
		this.typeToCollect = typeToCollect;
		thing2Ds = new HashSet<>();
		this.followFootprints = followFootprints;
	}
	
	/**
	 * Same as the three-argument constructor, but also hands partOnly to the inherited traversal.
	 */
	public Thing2DByPathTypeCollector(PathType typeToCollect, boolean useMergedFlats, boolean followFootprints, boolean partOnly) {
		super(true, useMergedFlats, partOnly);
		this.typeToCollect = typeToCollect;
		thing2Ds = new HashSet<>();
		this.followFootprints = followFootprints;
	}

	@Override
	protected void visitOneThing2D(Thing2D thing2DToVisit) {
		// Path types are compared with ==, so only the very same PathType instance matches.
		if (typeToCollect == thing2DToVisit.getType() && !thing2Ds.contains(thing2DToVisit))
			thing2Ds.add(thing2DToVisit);
	}

	@Override
	protected boolean followThisAttachment2D(Attachment2D attachment2D) {
		// A missing attachment or a missing child leaves nothing to follow.
		if( attachment2D == null)
			return false;
		Thing2D child = attachment2D.getChild();
		if( child == null)
			return false;
		// In merged-flat mode a child is followed unless its ID is already on the inherited
		// visitStack; otherwise any MergedThing2D child is skipped. Separately, a Footprint child
		// is skipped when followFootprints is false. Example: with useMergedFlats false and
		// followFootprints false, a Footprint child gives false.
		return (useMergedFlats ? !visitStack.contains(child.getID()) : !(child instanceof MergedThing2D)) && !(attachment2D.getChild() instanceof Footprint && !followFootprints);
	}

	// STATIC VERSIONS
	
	public static Set<Thing2D> getThing2Ds(Thing topLevelThing, PathType typeToCollect, boolean useMergedFlats) {
		// Dispatches on the runtime type, and both branches follow footprints. A Thing that is
		// neither 3D nor 2D yields an empty set.
		if( topLevelThing instanceof Thing3D)
			return getThing2Ds((Thing3D) topLevelThing, typeToCollect, useMergedFlats);
		else if( topLevelThing instanceof Thing2D)
			return getThing2Ds((Thing2D) topLevelThing, typeToCollect, useMergedFlats, true);
		else
			return new HashSet<>();
	}

	public static Set<Thing2D> getThing2Ds(Thing3D topLevelThing3D, PathType typeToCollect, boolean useMergedFlats) {
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, true);
		collector.visitThing3Ds(topLevelThing3D);
		return collector.getThing2Ds();
	}
	
	public static List<Thing2D> getThing2DsInPartOnly(Part part, PathType typeToCollect, boolean useMergedFlats) {
		// The fourth argument limits the walk to the part. The list is built from the hash set, so
		// its order is not fixed by this code.
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, true, true);
		collector.visitThing3Ds(part);
		return ListHelpers.asArrayList(collector.getThing2Ds());
	}

	public static Set<Thing2D> getThing2Ds(Thing2D topLevelThing2D, PathType typeToCollect) {
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect);
		collector.visitThing2Ds(topLevelThing2D);
		return collector.getThing2Ds();
	}

	/**
	 * Keeps only things whose runtime class equals classToCollect exactly, so subclasses are left
	 * out. The cast to T is unchecked and relies on T matching classToCollect.
	 */
	public static <T extends Thing2D> List<T> getThing2DsByTypeAndClass(Thing2D topLevelThing2D, PathType typeToCollect, Class classToCollect) {
		List<T> thing2DsWithTypeAndClass = new ArrayList<>();
		for (Thing2D thing2DWithType : ListHelpers.asArrayList(getThing2Ds(topLevelThing2D, typeToCollect))) {
			if (thing2DWithType.getClass().getName().equals(classToCollect.getName()) && (thing2DWithType.getClass().equals(classToCollect))) {
				thing2DsWithTypeAndClass.add((T) thing2DWithType);
			}
		}
		return thing2DsWithTypeAndClass;
	}
	
	public static List<Thing2D> getThing2DsOnOneSide(Thing2D topLevelThing2D, PathType typeToCollect, boolean onBottom) {
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect);
		collector.visitThing2Ds(topLevelThing2D);
		List<Thing2D> thing2Ds = ListHelpers.asArrayList(collector.getThing2Ds());
		// Walks from the end so that removing index idx never shifts an element not yet checked.
		// For example, with three things idx takes 2, 1, 0.
		int idx = thing2Ds.size();
		while( --idx >= 0) {
			if( thing2Ds.get(idx).isOnBottom() != onBottom)
				thing2Ds.remove(idx);
		}
		return thing2Ds;
	}

	public static List<Thing2D> getThing2DsByLayerDrawOptions(Thing2D topLevelThing2D, PathType typeToCollect, LayerDrawOptions drawOptions, boolean showingBottom) {
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect);
		collector.visitThing2Ds(topLevelThing2D);
		List<Thing2D> thing2Ds = ListHelpers.asArrayList(collector.getThing2Ds());
		int idx = thing2Ds.size();
		while( --idx >= 0) {
			Thing2D t = thing2Ds.get(idx);
			// doDraw is told whether the thing lies on the side being shown, and things it rejects
			// are dropped, again walking backwards.
			if( !drawOptions.doDraw(t, thing2Ds.get(idx).isOnBottom() == showingBottom))
				thing2Ds.remove(idx);
		}
		return thing2Ds;
	}

	public static int getQuantityInThing3D(Thing3D topLevelThing3D, PathType typeToCount, boolean useMergedFlats) {
		return getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats).size();
	}

	public static int getQuantityInThing2D(Thing2D topLevelThing2D, PathType typeToCount, boolean useMergedFlats) {
		return getThing2Ds(topLevelThing2D, typeToCount).size();
	}

	public static Map<String, Integer> getQuantityByPartnumber(Thing3D topLevelThing3D, PathType typeToCount, boolean useMergedFlats) {
		Map<String, Integer> quantityMap = new HashMap<>();
		for (Thing2D t : getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats)) {
			// Each thing adds one to the count for its part number, so part numbers A, A, B give
			// A=2 and B=1. The counts come from the set, so a thing reached twice counts once.
			int num = 1;
			if (quantityMap.containsKey(t.getPartnumber()))
				num = quantityMap.get(t.getPartnumber()) + 1;
			quantityMap.put(t.getPartnumber(), num);
		}
		return quantityMap;
	}

	/**
	 * Same as the three-argument Thing3D overload, with footprint following chosen by the caller.
	 */
	public static Set<Thing2D> getThing2Ds(Thing3D topLevelThing3D, PathType typeToCollect, boolean useMergedFlats, boolean followFootprints) {
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, followFootprints);
		collector.visitThing3Ds(topLevelThing3D);
		return collector.getThing2Ds();
	}
	
	public static Set<Thing2D> getThing2Ds(Thing2D topLevelThing2D, PathType typeToCollect, boolean useMergedFlats, boolean followFootprints) {
		Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, followFootprints);
		collector.visitThing2Ds(topLevelThing2D);
		return collector.getThing2Ds();
	}

	public static int getQuantityInThing3D(Thing3D topLevelThing3D, PathType typeToCount, boolean useMergedFlats, boolean followFootprints) {
		return getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats, followFootprints).size();
	}

	public static int getQuantityInThing2D(Thing2D topLevelThing2D, PathType typeToCount, boolean useMergedFlats, boolean followFootprints) {
		return getThing2Ds(topLevelThing2D, typeToCount, useMergedFlats, followFootprints).size();
	}

	public static Map<String, Integer> getQuantityByPartnumber(Thing3D topLevelThing3D, PathType typeToCount, boolean useMergedFlats, boolean followFootprints) {
		Map<String, Integer> quantityMap = new HashMap<>();
		for (Thing2D t : getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats, followFootprints)) {
			int num = 1;
			if (quantityMap.containsKey(t.getPartnumber()))
				num = quantityMap.get(t.getPartnumber()) + 1;
			quantityMap.put(t.getPartnumber(), num);
		}
		return quantityMap;
	}

}
