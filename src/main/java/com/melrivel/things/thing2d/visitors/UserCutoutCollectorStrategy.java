/*
 * Gathers the Thing2Ds of type CUTOUT reached during a visit, skipping null children, templates
 * and assemblies. followThisAttachment stops descent below footprints and path objects, and below
 * templates unless the template is a FaceFlats, while an attachment with no parent is always
 * followed. The static helpers build a fresh strategy, walk a Thing2D with
 * Thing2DVisitor.visitNonSnapPt or a Thing3D's non-transient Thing2Ds through a
 * Thing2DOnThing3DVisitorStrategy wrapper, then read the list.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class UserCutoutCollectorStrategy implements Thing2DVisitorStrategy
{
	private final List<Thing2D> userCutouts = new ArrayList<>();
	
	@Override
	public void actOn(Thing2D thing2DToVisit) {
		if (null == thing2DToVisit) // some attachments are null
			return;
		
		// A template or an assembly is left out even when its type is CUTOUT.
		if (thing2DToVisit.getDesignTraits().isTemplate() || Thing2DInterrogator.isAssembly(thing2DToVisit))
			return;
		
		if (thing2DToVisit.getType() == PathType.CUTOUT) {
			userCutouts.add(thing2DToVisit);
		}
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		Thing2D parent = attachment2D.getParent();
		if (parent == null) // following the first attachment
			return true; 
		
		if (parent instanceof Footprint) // don't traverse into footprint attachments of footprints, because may contain cutouts from assemblies
			return false;
		
		if (parent instanceof PathObject) // never traverse from a path object
			return false;
		
		// For a template parent the result turns on its class: a FaceFlats falls through to true,
		// and any other template gives false.
		if (parent.getDesignTraits().isTemplate()) { // never traverse from template

			if ( ! (parent instanceof FaceFlats) ) // Exception!! follow if the parent is FaceFlats
				return false;
		}
		
		return true;
	}

	
	
	/**
	 * Returns the field itself, so later visits with this strategy keep adding to the list the
	 * caller holds.
	 */
	public List<Thing2D> getUserCutouts() {
		return userCutouts;
	}

	
	public int getNumUserCutouts() {
		return userCutouts.size();
	}

	
	public static int getNumUserCutoutsIn(Thing2D thing2D)
	{
		// A new strategy per call keeps the count from carrying over earlier visits; the same
		// holds for the other helpers.
		UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
		Thing2DVisitor.visitNonSnapPt(strat, thing2D);
		return strat.getNumUserCutouts();
	}
	
	
	public static List<Thing2D> getUserCutoutsIn(Thing2D thing2D)
	{
		UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
		Thing2DVisitor.visitNonSnapPt(strat, thing2D);
		return strat.getUserCutouts();
	}
	
	// 3d versions
	
	public static int getNumUserCutoutsin(Thing3D thing3D)
	{
		UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
		Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false, false);
		
		Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3d, thing3D); // (default is all children, all grandchildren and deeper)
		return strat.getNumUserCutouts();
	}

	public static List<Thing2D> getUserCutoutsIn(Thing3D thing3D)
	{
		UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
		Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false, false);
		
		Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3d, thing3D);
		return strat.getUserCutouts();
	}

	
	
	
	
}
