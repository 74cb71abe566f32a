/*
 * Static walks over a 2D thing tree that feed a Thing2DVisitorStrategy. Each builds predicates
 * that admit only non-null attachments whose child is a 2D thing, and lets the strategy's
 * followThisAttachment decide which of them are crossed. It then calls actOn for each 2D thing in
 * the resulting stream. Variants add limits: skipping snap-point children, leaving out the
 * starting thing, using only non-transient things, or keeping one side as given by isOnBottom.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.function.Predicate;

public class Thing2DVisitor {

	public static void visit(Thing2DVisitorStrategy strategy, Thing2D thing2D) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild() && a.getChild() instanceof Thing2D;
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisAttachment((Attachment2D) a);

		// filter and act on thing2Ds
		thing2D.getThingStream(attachmentFilter, followAttachmentFilter)
								  .streamThings()
								  .filter(streamThing -> streamThing instanceof Thing2D)
								  .forEach(streamThing -> strategy.actOn(streamThing));
	}

	public static void visitChildren(Thing2DVisitorStrategy strategy, Thing2D thing2D) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild() && a.getChild() instanceof Thing2D;
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisAttachment((Attachment2D) a);
		// Drops the starting thing by equals, leaving only what is reached through its
		// attachments.
		Predicate<Thing> thingFilter = t -> t instanceof Thing2D && !t.equals(thing2D);

		// filter and act on thing2Ds
		thing2D.getThingStream(attachmentFilter, followAttachmentFilter)
								  .streamThings()
								  .filter(thingFilter)
								  .forEach(streamThing -> strategy.actOn(streamThing));
	}

	/**
	 * Uses streamNonTransientIn2D with Attachment2D-typed predicates, so no cast is needed.
	 * Children that are snap points are not taken through their attachments.
	 */
	public static void visitNonSnapPt(Thing2DVisitorStrategy strategy, Thing2D thing2D) {

		// get stream filter objects for attachments
		Predicate<Attachment2D> attachmentFilter = a -> null != a && a.hasChild() && a.getChild() instanceof Thing2D && !(a.getChild() instanceof IsSnapPt);
		Predicate<Attachment2D> followAttachmentFilter = a -> strategy.followThisAttachment(a);

		// filter and act on thing2Ds
		thing2D.streamNonTransientIn2D(attachmentFilter, followAttachmentFilter)
							.filter(Thing2D.class::isInstance)
							.forEach(strategy::actOn);
	}

	/**
	 * Non-transient, without snap-point children, and without the starting thing itself.
	 */
	public static void visitNonSnapPtChildren(Thing2DVisitorStrategy strategy, Thing2D thing2D) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild() && a.getChild() instanceof Thing2D && !(a.getChild() instanceof IsSnapPt);
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisAttachment((Attachment2D) a);
		Predicate<Thing> thingFilter = t -> t instanceof Thing2D && !t.equals(thing2D);

		// filter and act on thing2Ds
		thing2D.getNonTransientThingStream(attachmentFilter, followAttachmentFilter)
								  .streamThings()
								  .filter(thingFilter)
								  .forEach(streamThing -> strategy.actOn(streamThing));
	}

	/**
	 * The side test runs on each attachment's child inside the attachment filter, so it decides
	 * which attachments count rather than which streamed things are kept. For example, with
	 * bottomSide true, an attachment to a child whose isOnBottom is false is rejected.
	 */
	public static void visitNonSnapPtOneSide(Thing2DVisitorStrategy strategy, Thing2D thing2D, boolean bottomSide) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild() && a.getChild() instanceof Thing2D && !(a.getChild() instanceof IsSnapPt) && ((Thing2D)a.getChild()).isOnBottom() == bottomSide;
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisAttachment((Attachment2D) a);

		// filter and act on thing2Ds
		thing2D.getNonTransientThingStream(attachmentFilter, followAttachmentFilter)
							.streamThings()
							.filter(streamThing -> streamThing instanceof Thing2D)
							.forEach(streamThing -> strategy.actOn(streamThing));
	}
}
