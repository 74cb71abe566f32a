package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class UserFeatureCollectorStrategy implements Thing2DVisitorStrategy
{
	private final List<Thing2D> userFeatures = new ArrayList<>();
	/**
	 * This defaults to false, so the no-arg constructor skips derived attachments.
	 */
	private boolean visitDervived;
	
	public UserFeatureCollectorStrategy() {
		
	}

	public UserFeatureCollectorStrategy(boolean visitDervived) {
		this.visitDervived = visitDervived;
	}

	@Override
	public void actOn(Thing2D thing2DToVisit) {

		// Only user Things are collected.
		if (!thing2DToVisit.isUserThing())
			return;
		
		// An exact Thing2D instance is skipped, but subclasses of Thing2D are kept.
		if (thing2DToVisit.getClass().equals(Thing2D.class))
			return;

		userFeatures.add(thing2DToVisit);
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		Thing2D parent = attachment2D.getParent();
		if (parent == null) // following the first attachment
			return true; 
		
		if (parent instanceof Footprint) 	// don't traverse into footprint attachments of footprints, because may contain features from assemblies
			return false;
		
		if (parent instanceof PathObject) 	// never traverse from a path object
			return false;
		
		if (parent.getDesignTraits().isTemplate()) { // never traverse from a template Thing2D

			// FaceFlats is the one template whose attachments are still followed.
			if ( ! (parent instanceof FaceFlats) ) // follow if the parent is FaceFlats
				return false;
		}
		
		
		// there are a few child Thing2Ds associated with a Thing2D feature, such as PathObjects,
		// which cause problems to include for their parents and children, ticker and
		// fabrication notes.
		// this check eliminates such attributes from counting in the feature count
		if (attachment2D.isDerived() && !visitDervived)
			return false;
		
		return true;
	}

	
	
	public List<Thing2D> getUserFeatures() {
		return userFeatures;
	}

	
	public int getNumUserFeatures() {
		return userFeatures.size();
	}


	public static int getNumUserFeaturesIn(Thing2D thing2D)
	{
		UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
		Thing2DVisitor.visitNonSnapPt(strat, thing2D);
		return strat.getNumUserFeatures();
	}
	
	
	public static List<Thing2D> getUserFeaturesIn(Thing2D thing2D)
	{
		UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
		Thing2DVisitor.visitNonSnapPt(strat, thing2D);
		return strat.getUserFeatures();
	}
	
	// 3d versions
	
	public static int getNumUserFeaturesin(Thing3D thing3D)
	{
		UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
		Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false, false);
		
		Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3d, thing3D); // (default is all children, all grandchildren and deeper)
		return strat.getNumUserFeatures();
	}

	
	public static int getNumUserFeaturesOneLevel(Thing3D thing3D)
	{
		return getNumUserFeaturesOneLevel(thing3D, false);
	}
	
	
	public static int getNumUserFeaturesNonDerivedOneLevel(Thing3D thing3D)
	{
		return getNumUserFeaturesNonDerivedOneLevel(thing3D, false);
	}
	
	public static int getNumUserFeaturesOneLevel(Thing3D thing3D, boolean existingOnly) {
		// The plain OneLevel count includes derived attachments. The NonDerived variant below
		// passes false to exclude them.
		return getNumUserFeaturesOneLevel(thing3D, existingOnly, true);
	}
	
	
	public static int getNumUserFeaturesNonDerivedOneLevel(Thing3D thing3D, boolean existingOnly) {
		return getNumUserFeaturesOneLevel(thing3D, existingOnly, false);
	}
	
	private static int getNumUserFeaturesOneLevel(Thing3D thing3D, boolean existingOnly, boolean visitDerived)
	{
		UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy(visitDerived);
		Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, existingOnly, false);

		// The ThisThingOnly visit limits the walk to this Thing3D. The trailing false is passed
		// through to it.
		Thing2DOnThing3DVisitor.visitNonTransientThing2DsThisThingOnly(strat3d, thing3D, false);

		return strat.getNumUserFeatures();
	}

	
	
	// get a count of the features in a top level assembly, NOT including subassemblies.
	// E.g. box with 1 cutout in it with one subassembly containing 10 cutouts would return 1
	public static int getNumUserFeaturesWithoutSubassembliesIn(Thing3D thing3D)
	{
		UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
		Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false, false);
		
		// The extra false argument is what leaves subassemblies out, as in the example: 1 cutout
		// on the box plus 10 in a subassembly returns 1.
		Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3d, thing3D, false);
		return strat.getNumUserFeatures();
	}
	
	
	public static List<Thing2D> getUserFeaturesin(Thing3D thing3D)
	{
		UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
		Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false, false);
		
		Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3d, thing3D);
		return strat.getUserFeatures();
	}

	
	public static List<Thing2D> getUserFeaturesOneLevel(Thing3D thing3D)
	{
		UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
		// Unlike the count overloads, this list is built with existingOnly false and the default,
		// non-derived setting.
		Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false, false);

		Thing2DOnThing3DVisitor.visitNonTransientThing2DsThisThingOnly(strat3d, thing3D, false);
		
		return strat.getUserFeatures();
	}

	
	
	
}
