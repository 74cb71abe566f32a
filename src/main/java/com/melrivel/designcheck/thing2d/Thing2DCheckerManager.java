package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.ThingCheckerManager;
import com.melrivel.designcheck.thing2d.checkers.HasCachedChildren;
import com.melrivel.designcheck.thing2d.checkers.HasGraphicCache;
import com.melrivel.designcheck.thing2d.checkers.Thing2DChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds an ordered list of checkers and keeps their root, template, draw option, flats type and
 * cache state in step with one another.
 */
public class Thing2DCheckerManager
{

	// not const - the root part can be changed later.
	// the root part may not be set
	private Thing2D rootThing2D;

	public Thing2DCheckerManager(Thing2D rootThing2D)
	{
		this.rootThing2D = rootThing2D;
	}

	// holds a list of thing checkers
	private final List<Thing2DChecker> thing2DCheckers = new ArrayList<>();

	// ==============
	// THING2DCHECKER
	// ==============

	/**
	 * Add a new {@link Thing2DChecker} to the end of the list.
	 *
	 * @param thing2DChecker the {@code Thing2DChecker} to add
	 */
	public void addToEnd(Thing2DChecker thing2DChecker)
	{
		thing2DCheckers.add(thing2DChecker);
	}

	// runs all the thing checkers
	public Thing2DDesignCheckResults checkThing2D(Thing2D thing)
	{
		Thing2DDesignCheckResults results = new Thing2DDesignCheckResults();
		// Checkers run in the order they were added with addToEnd, and every one of them writes
		// into the same fresh results object, so each call starts with empty results.
		thing2DCheckers.forEach(checker -> ThingCheckerManager.runDesignChecker(checker, thing, results));
		return results;
	}

	public void setRootThing2D(Thing2D rootThing2D)
	{
		this.rootThing2D = rootThing2D;
		// The new root reaches every checker before the caches are rebuilt, because the rebuild
		// works from that root.
		thing2DCheckers.forEach(thing2DChecker -> thing2DChecker.setRootThing2D(rootThing2D));
		resetCaches();
	}

	public void setCheckTemplateObjects(boolean checkTemplateObjects)
	{
		for (Thing2DChecker thing2DChecker : thing2DCheckers)
		{
			thing2DChecker.setCheckTemplateObjects(checkTemplateObjects);
		}
	}

	public void setDrawOptions(LayerDrawOptions drawOptions)
	{
		thing2DCheckers.forEach(thing2DChecker -> thing2DChecker.setDrawOptions(drawOptions));
	}

	public void invalidateCheckers()
	{
		thing2DCheckers.forEach(checker -> checker.invalidateChecker());
	}

	public void initCaches(Thing2DDesignCheckStrategy.FLATS_TYPE flatsType)
	{
		// All caches are cleared and the flats type is set before resetCaches, so the rebuilt
		// caches reflect the new flats type.
		thing2DCheckers.forEach(checker -> checker.clearCache());
		thing2DCheckers.forEach(checker -> checker.setFlatsType(flatsType));
		resetCaches();
	}

	public void resetCaches()
	{
		// While no root is set, the caches stay as they are (cleared, after initCaches) until
		// setRootThing2D supplies one.
		if (null != rootThing2D)
		{
			initChildrenCaches();
			initGraphicCaches();
		}
	}

	private void initChildrenCaches()
	{
		thing2DCheckers.stream().filter(HasCachedChildren.class::isInstance).map(HasCachedChildren.class::cast).forEach(HasCachedChildren::cacheChildrenFromRoot);
	}

	private void initGraphicCaches()
	{
		// Gathering into a set means each graphic is cleared and handed to the graphic caches only
		// once, even if the stream yields it twice.
		Set<Thing2D> graphics = ThingExplorer.streamGraphics(rootThing2D).collect(Collectors.toSet());
		// we need to reset the property that tells us if we have non-stock graphics.
		graphics.forEach(g -> g.getProperties().remove("hasNonStock"));
		// This runs after the "hasNonStock" removal, so the checkers begin from graphics that
		// carry no stale value.
		thing2DCheckers.stream().filter(HasGraphicCache.class::isInstance).map(HasGraphicCache.class::cast).forEach(checker -> checker.cacheGraphics(graphics));
	}
}
