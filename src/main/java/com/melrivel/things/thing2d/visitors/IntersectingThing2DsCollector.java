package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the descendants of a top-level Thing2D whose paths intersect a subject, or the
 * top-level Thing2D itself when the subject is null, plus the ancestor of each hit that sits just
 * below a root.
 */
public class IntersectingThing2DsCollector extends AbstractTopDownThing2DVisitor
{

	protected Thing2D topLevelThing2D;
	protected Thing2D subject;
	protected Set<Thing2D> intersectingThing2Ds;
	protected Set<Thing2D> intersectingTopLevelThing2Ds;	
	protected Thing2D badThing2D;
	private boolean followTransient;
	
	protected IntersectingThing2DsCollector(Thing2D topLevelThing2D, Thing2D subject)
	{
		super(true, false);
		this.topLevelThing2D = topLevelThing2D;
		this.subject = subject;
		this.badThing2D = null;
		intersectingThing2Ds = new LinkedHashSet<Thing2D>();
		intersectingTopLevelThing2Ds = new LinkedHashSet<Thing2D>();
	}

	/**
	 * This form skips badThing2D as a candidate, and its sets are plain HashSets, so result order
	 * is not kept as it is in the other constructor.
	 */
	protected IntersectingThing2DsCollector(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D)
	{
		super(true, false);
		this.topLevelThing2D = topLevelThing2D;
		this.subject = subject;
		this.badThing2D = badThing2D;
		intersectingThing2Ds = new HashSet<Thing2D>();
		intersectingTopLevelThing2Ds = new HashSet<Thing2D>();
	}

	/**
	 * Depth-first walk: the node is checked before its children, and only existing nodes and the
	 * subtrees under them are visited.
	 */
	public void visitThing2Ds(Thing2D topLevelThing2D)
	{
		if (topLevelThing2D.isExist())
		{
			visitOneThing2D(topLevelThing2D);
			addToVisitStack(topLevelThing2D);
			
			topLevelThing2D.getAttachment2Ds().stream()
				.filter(this::followThisAttachment2D)
				.forEach(a -> visitThing2Ds(a.getChild()));
		}
	}
   
    protected void visitOneThing2D(Thing2D thing2DToVisit)
    {
       // The top-level Thing2D and badThing2D are never candidates; with a null badThing2D the
       // second test is always true.
       if(!thing2DToVisit.equals(topLevelThing2D) && !thing2DToVisit.equals(badThing2D))
       {
         add(thing2DToVisit);
       }
    }

    private void add(Thing2D t)
    {
       // With a null subject the top-level Thing2D's own path is the shape tested against each
       // candidate.
       if (this.subject != null)
       {
          //An object being checked is a subject being checked
          //if the intersected object equals the subject, it doesn't itself count as an intersecting object
          if(!(t.equals(this.subject)))
          {
             if(Thing2DGeometryInterrogator.doPathsIntersectInParentCoords(subject, this.topLevelThing2D, t))
             {
                doActualAdd(t);
             }
          }
       }
       else
       {
          if(Thing2DGeometryInterrogator.doPathsIntersectInParentCoords(this.topLevelThing2D, this.topLevelThing2D, t))
          {
            doActualAdd(t);
          }
       }
    }
	
	/**
	 * Each hit is also mapped to its ancestor just below the root, so
	 * getIntersectingTopLevelThing2Ds stays in step with getIntersectingThing2Ds.
	 */
	private void doActualAdd(Thing2D t)
	{
		intersectingThing2Ds.add(t);
		traverseUpOneLevel(t);
	}
	
	/**Recursively traverses the thing2D hierarchy until the thing has reached the top level.  
	 * 
	 * @param t, Thing2D that will be interrogated up the parent tree.
	 */
	public void traverseUpOneLevel(Thing2D t)
	{
		// Assumes t has an Attach2D with a non-null parent; a detached thing throws here.
		Thing2D parent = t.getAttach2D().getParent();
		//the second attachment is to check to see if it is not the base, and is an orphan.  If it is a base, then checking for its existence in the parent will not work.
		if (parent.getAttach2D() == null || parent.getAttach2D().getParent() == null || parent instanceof IsEditorRootThing2D)
		{
			intersectingTopLevelThing2Ds.add(t);
		}
		else
		{
			traverseUpOneLevel(parent);
		}
	}
	
	public Set<Thing2D> getIntersectingThing2Ds()
	{
		return intersectingThing2Ds;
	}
	
	public Set<Thing2D> getIntersectingTopLevelThing2Ds()
	{
		return intersectingTopLevelThing2Ds;
	}
	
	/**
	 * @return dictates whether or not transient Thing2Ds are followed and considered as valid intersections.
	 */
	public boolean isFollowTransient() {
		return followTransient;
	}

	/**
	 * Passed through to overridable {@link #followThisAttachment2D(Attachment2D)} when checking attachments
	 * @param followTransient whether or not transient Thing2Ds are followed and considered as valid intersections.
	 */
	public void setFollowTransient(boolean followTransient) {
		this.followTransient = followTransient;
	}

	/**
	 * Ensures the following {@link Thing2D}s are not visisted: transient attachments, null attachments, attachments with null children.
	 */
	protected boolean followThisAttachment2D(Attachment2D attachment2D)
	{
		// These null checks must come before the transient check, which calls into the attachment.
		if (attachment2D == null) return false;
		if (attachment2D.getChild() == null) return false;
		if (!followTransient && attachment2D.isTransientAttachment()) return false;
		return super.followThisAttachment2D(attachment2D);
	}
	
    public static Set<Thing2D> get2DIntersects(Thing2D topLevelThing2D, Thing2D subject)
    {
       IntersectingThing2DsCollector intersectFinder = new IntersectingThing2DsCollector(topLevelThing2D, subject);
       intersectFinder.visitThing2Ds(topLevelThing2D);
       
       return intersectFinder.getIntersectingThing2Ds();
    }
    
    /**Checks whether get2DIntersects() would find any intersecting objects.
     * 
	 * @param topLevelThing2D, Thing2D
	 * @param subject, Thing2D that will be compared with topLevelThing2D.
	 * @return, boolean, true if there are intersecting objects.
	 */
	public static boolean has2DIntersects(Thing2D topLevelThing2D, Thing2D subject)
	{
	   IntersectingThing2DsCollector intersectFinder = new IntersectingThing2DsCollector (topLevelThing2D, subject);
	   intersectFinder.visitThing2Ds(topLevelThing2D);
	   return !intersectFinder.getIntersectingThing2Ds().isEmpty();
	}
	

	/**Returns a List<Thing2D> of the top level thing2D objects of the parent thing2D (topLevelThing2D) that are
	 * within the bounds of selectionRect.  
	 * @param topLevelThing2D
	 * @param selectionRect
	 * @return the intersecting top level thing2Ds
	 */
	public static List<Thing2D> getThing2DsIntersectingSelectionRect(Thing2D topLevelThing2D, Thing2D selectionRect)
	{
		IntersectingThing2DsCollector thing2dVisitor = new IntersectingThing2DsCollector(topLevelThing2D, selectionRect);
		// Transient attachments are skipped so that selection never picks transient Thing2Ds.
		thing2dVisitor.setFollowTransient(false);
		thing2dVisitor.visitThing2Ds(topLevelThing2D);
		List<Thing2D> topLevelThing2Ds = new ArrayList<Thing2D>();
      
		for(Thing2D intersectingThing2D : thing2dVisitor.getIntersectingThing2Ds())
		{
			Thing2D thingToAdd = getThing2DToAdd(intersectingThing2D, topLevelThing2D);
			// A template counts only when it is an assembly or the hit was not its outline, so
			// touching just a template's outline does not select it.
			if(thingToAdd.getDesignTraits().isTemplate())
			{
				if(!topLevelThing2Ds.contains(thingToAdd) && (Thing2DInterrogator.isAssembly(thingToAdd) || (intersectingThing2D.getType() != PathType.OUTLINE)))
				{
					topLevelThing2Ds.add(thingToAdd);
				}
			}
			else
			{
				// The contains checks keep the result free of duplicates while keeping first-seen
				// order.
				if(!topLevelThing2Ds.contains(thingToAdd))
				{
					topLevelThing2Ds.add(thingToAdd);
				}
			}
		}
		return topLevelThing2Ds;
	}
	
	private static Thing2D getThing2DToAdd(
			Thing2D intersectingThing2D, Thing2D topLevelThing2D)
	{
		// When the fundamental ancestor is the top-level Thing2D itself, the intersecting thing is
		// returned instead, so the container is never selected.
		Thing2D thingToAdd = intersectingThing2D.getFundamentalThing2DRelativeTo(topLevelThing2D);
		if(thingToAdd.equals(topLevelThing2D))
		{
			thingToAdd = intersectingThing2D;
		}
		return thingToAdd;
	}

	public static int getNum2DIntersects(Thing2D tlt, Thing2D subject)
    {
        return get2DIntersects(tlt, subject).size();
    }
   
    public static Set<Thing2D> get2DIntersects(Thing2D tlt, Thing2D subject, Thing2D bad)
    {
       IntersectingThing2DsCollector intersectFinder = new IntersectingThing2DsCollector(tlt, subject, bad);
       intersectFinder.visitThing2Ds(tlt);
       return intersectFinder.getIntersectingThing2Ds();
    }
   
    public static boolean has2DIntersects(Thing2D tlt, Thing2D subject, Thing2D bad)
    {
       IntersectingThing2DsCollector intersectFinder = new IntersectingThing2DsCollector(tlt, subject, bad);
       intersectFinder.visitThing2Ds(tlt);
       return !intersectFinder.getIntersectingThing2Ds().isEmpty();
    }
   
    public static int getNum2DIntersects(Thing2D tlt, Thing2D subject, Thing2D bad)
    {
        return get2DIntersects(tlt, subject, bad).size();
    }

}
