package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.MultiStatePath;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class sends each visited thing into the checker manager and collects the results. It also recursively visits all the
 * entities. It does this by acting as the visitor class for all Thing2Ds.
 */
public class Thing2DDesignCheckStrategy implements Thing2DVisitorStrategy
{

	/**
	 * Holds the IDs visited so far. In merged-flats mode this decides whether an attachment is
	 * followed; in non-merged mode it is filled but never read.
	 */
	protected final Set<String> visitSet;
	private final FLATS_TYPE flatsType;

	// we will run all the design checks on each thing.
	protected Thing2DCheckerManager thing2DCheckerManager;
	// record the design checks failures.
	protected DesignCheckResults thing2DDesignCheckResults;

	public enum FLATS_TYPE
	{
		MERGED, NON_MERGED
	}

	private boolean isUseMergedFlats()
	{
		return flatsType == FLATS_TYPE.MERGED;
	}

	/**
	 * Defaults to non-merged flats. Creating the strategy reinitialises the manager's caches,
	 * which clears whatever state the checkers held before.
	 */
	public Thing2DDesignCheckStrategy(Thing2DCheckerManager thing2DCheckerManager)
	{
		this.thing2DCheckerManager = thing2DCheckerManager;
		thing2DDesignCheckResults = new DesignCheckResults();
		visitSet = new HashSet<>();
		flatsType = FLATS_TYPE.NON_MERGED;
		initCaches();
	}

	public Thing2DDesignCheckStrategy(Thing2DCheckerManager thing2DCheckerManager, boolean useMergedFlats)
	{
		this.thing2DCheckerManager = thing2DCheckerManager;
		thing2DDesignCheckResults = new DesignCheckResults();
		visitSet = new HashSet<>();
		// Whatever the flags say, the flats type has to be set before initCaches, because the
		// caches are built for that type.
		flatsType = useMergedFlats ? FLATS_TYPE.MERGED : FLATS_TYPE.NON_MERGED;
		initCaches();
	}

	public DesignCheckResults getDesignCheckResults()
	{
		return thing2DDesignCheckResults;
	}

	@Override
	public void actOn(Thing2D thing2DToVisit)
	{

		addToVisitStack(thing2DToVisit);

		// Every visited thing gets checked, and its results pile up into one shared
		// DesignCheckResults for the whole traversal.
		final Thing2DDesignCheckResults newResults = thing2DCheckerManager.checkThing2D(thing2DToVisit);
		thing2DDesignCheckResults.addResults(newResults);

	}

	private void addToVisitStack(Thing2D thing2DToVisit)
	{
		// Multistatepaths have their own entity ids, but so do the paths contained in them. We don't really care about
		// the multistate paths, but we do care about the entities it refers to.
		if (thing2DToVisit instanceof MultiStatePath)
		{
			// Rather than the path's own ID, the IDs of its contained entities are recorded. In
			// merged mode this keeps a later attachment to any of those entities from being
			// followed.
			addToVisitStack(((MultiStatePath) thing2DToVisit).getPathEntities());
		}
		else
		{
			addToVisitStack(thing2DToVisit.getID());
		}
	}

	private void addToVisitStack(String id)
	{
		// Null IDs are skipped, so a thing with no ID never blocks a later visit.
		if (null != id)
		{
			visitSet.add(id);
		}
	}

	private void addToVisitStack(List<String> ids)
	{
		ids.forEach(this::addToVisitStack);
	}



	@Override
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		if( attachment2D==null){return false;}

		Thing2D child = attachment2D.getChild();
		// don't visit stuff we know is not physical, or not existing
		if (child == null || !child.isExist() || Thing2DInterrogator.isWIType(child))
		{
			return false;
		}
		else
		{//use the visited set if we are using merged flats
			// In merged mode a child is followed only if its ID has not been recorded yet, which
			// stops revisits and lets a MultiStatePath stand for its contents. In non-merged mode
			// each MultiStatePath is skipped, so its contained paths are reached only through
			// their own attachments, if they have any.
			return (isUseMergedFlats())?
					!visitSet.contains(child.getID()):
					!(child instanceof MultiStatePath);
		}
	}


	private void initCaches()
	{
		// When the manager is null, cache setup is skipped. Any later actOn would still call into
		// it.
		if (null != thing2DCheckerManager)
		{
			thing2DCheckerManager.initCaches(flatsType);
		}
	}
}
