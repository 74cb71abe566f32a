package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.List;

/**
 * A Thing2DVisitor can traverse all the attachments
 * starting at a parent and visiting each child, and that child's children, etc.
 * At each visit, it invokes a strategy on another Thing2D
 *
 * @deprecated This class makes a stack of recursive calls.
 * 		The class Thing2DVisitor should be used instead
 */
@Deprecated
public class Thing2DVisitor_v1
{
	protected final Thing2DVisitorStrategy strategy;

	
	/**
	 * A Thing2DVisitor visits the children of the Thing2D it is visiting,
	 * using the passed visitorStrategy
	 * @param theVisitorStrategy
	 */
	public Thing2DVisitor_v1(Thing2DVisitorStrategy theVisitorStrategy)
	{
		this.strategy = theVisitorStrategy;
	}

	
	/**
	 * Pre-order walk: the strategy acts on this Thing2D before any child. Attachments are read
	 * from the last index down to 0, so the last attachment in the list is the first one visited.
	 */
	public void visitThing2Ds(Thing2D thing2DToVisit)
	{
		// do your thing with the this thing2D
		this.strategy.actOn(thing2DToVisit);
		
		List<Attachment2D> attachment2Ds = getAttachment2DsToVisit(thing2DToVisit);

		// get the thing2Ds which can be visited (children)
		int idx = attachment2Ds.size();
		// Counting down from size() means an empty list runs no iterations. The list is read by
		// index only, so it is never copied.
		while (--idx >= 0) {
			Attachment2D attachment2D = attachment2Ds.get(idx);
			if (this.strategy.followThisAttachment(attachment2D)) { // only visit if the strategy follows this attachment
				// Each child adds one stack frame, so a very deep attachment chain can overflow
				// the call stack.
				this.visitThing2Ds(attachment2D.getChild());
			}
		}
	}
	
	
	/**
	 * Post-order walk: every followed child is fully handled before the strategy acts on this
	 * Thing2D. Attachments are still walked from last to first.
	 */
	public void visitThing2DsDepthFirst(Thing2D thing2DToVisit)
	{
		List<Attachment2D> attachment2Ds = getAttachment2DsToVisit(thing2DToVisit);
		
		// get the thing2Ds which can be visited (children)
		int idx = attachment2Ds.size();
		while (--idx >= 0) {
			Attachment2D attachment2D = attachment2Ds.get(idx);
			if (this.strategy.followThisAttachment(attachment2D)) { // only visit if the strategy follows this attachment
				this.visitThing2DsDepthFirst(attachment2D.getChild());
			}
		}

		// do your thing with the this thing2D.
		// Note: this happens last, after all kids are processed
		this.strategy.actOn(thing2DToVisit);

	}

	
	/**
	 * This is the override point for choosing which attachments a subclass traverses. By default
	 * it returns the Thing2D's own attachment list.
	 */
	protected List<Attachment2D> getAttachment2DsToVisit(Thing2D thing2DToVisit)
	{
		return thing2DToVisit.getAttachment2Ds();
	}
	

	// Convenience methods
	public static void visit(Thing2DVisitorStrategy strategy, Thing2D thing2D)
	{
		// Each call gets a fresh visitor. Any state lives in the strategy, so a strategy reused
		// across calls keeps what it gathered before.
		Thing2DVisitor_v1 theVisitor = new Thing2DVisitor_v1(strategy);
		theVisitor.visitThing2Ds(thing2D);
	}

	public static void visitDepthFirst(Thing2DVisitorStrategy strategy, Thing2D thing2D)
	{
		Thing2DVisitor_v1 theVisitor = new Thing2DVisitor_v1(strategy);
		theVisitor.visitThing2DsDepthFirst(thing2D);
	}

	
}
