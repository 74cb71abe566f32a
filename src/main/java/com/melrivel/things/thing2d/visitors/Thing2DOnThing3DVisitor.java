/*
 * Static walks that stream the things reachable from a source through its attachments and hand
 * them to a composite strategy. Each walk crosses only non-null attachments with a child that the
 * outer strategy accepts through followThisConnection. It then passes 2D things to the inner
 * strategy from getThing2DVisitorStrategy, and the visitAll variants also pass 3D things to the
 * outer strategy's actOn. Variants differ in the stream used (all or non-transient), in extra
 * filters for part-only or sub-assembly limits, and in whether each 2D thing's own attachment must
 * also pass the inner followThisAttachment.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.function.Predicate;

public class Thing2DOnThing3DVisitor {

	/**
	 * Acts on 2D things only. A 2D thing reached by the stream is still dropped if its own
	 * attach2D fails the inner strategy's followThisAttachment.
	 */
	public static void visitThing2Ds(Thing2DOnThing3DVisitorStrategy strategy, Thing source) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		// The outer strategy decides which connections the stream crosses; the inner strategy is
		// asked later, per thing, about its own attachment.
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);

		// filter and act on thing2Ds
		source.getThingStream(attachmentFilter, followAttachmentFilter).streamThings().filter(streamThing -> streamThing instanceof Thing2D).filter(streamThing -> strategy.getThing2DVisitorStrategy().followThisAttachment(((Thing2D)streamThing).getAttach2D())).forEach(streamThing -> strategy.getThing2DVisitorStrategy().actOn(streamThing));
	}
	
	/**
	 * Act on all Thing2D AND Thing3Ds.
	 */
	public static void visitAll(Thing2DOnThing3DVisitorStrategy strategy, Thing source) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		// Same filters as visitThing2Ds; the difference is in the loop below, which routes each
		// thing by type.
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);

		// filter and act on thing2Ds and thing3Ds
		source.getThingStream(attachmentFilter, followAttachmentFilter)
								  .streamThings()
								  .forEach(streamThing -> {
									  // 3D things go to the outer strategy without further checks.
									  // 2D things go to the inner strategy only if their own
									  // attachment passes, and any other thing is ignored.
									  if (streamThing instanceof Thing3D)
										  strategy.actOn(streamThing);
									  else if (streamThing instanceof Thing2D && strategy.getThing2DVisitorStrategy().followThisAttachment(((Thing2D)streamThing).getAttach2D()))
										  strategy.getThing2DVisitorStrategy().actOn(streamThing);
								  });
	}

	/**
	 * The part-only filter is passed ahead of the usual two. Unlike visitThing2Ds, no per-thing
	 * followThisAttachment check is made, so every streamed 2D thing is acted on.
	 */
	public static void visitThing2DsPartOnly(Thing2DOnThing3DVisitorStrategy strategy, Part part) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> partOnlyFilter = StreamFilters.partOnlyFilter(part);
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);

		// filter and act on thing2Ds
		part.getThingStream(partOnlyFilter, attachmentFilter, followAttachmentFilter).streamThings().filter(streamThing -> streamThing instanceof Thing2D).forEach(streamThing -> strategy.getThing2DVisitorStrategy().actOn(streamThing));
	}

	/**
	 * Like visitThing2Ds, but built on the source's non-transient stream.
	 */
	public static void visitNonTransientThing2Ds(Thing2DOnThing3DVisitorStrategy strategy, Thing source) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);

		// filter and act on thing2Ds
		source.getNonTransientThingStream(attachmentFilter, followAttachmentFilter).streamThings().filter(streamThing -> streamThing instanceof Thing2D).filter(streamThing -> strategy.getThing2DVisitorStrategy().followThisAttachment(((Thing2D)streamThing).getAttach2D())).forEach(streamThing -> strategy.getThing2DVisitorStrategy().actOn(streamThing));
	}

	public static void visitNonTransientThing2Ds(Thing2DOnThing3DVisitorStrategy strategy, Thing source, boolean visitSubAssemblies) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);
		// A further attachment filter from StreamFilters, chosen by visitSubAssemblies.
		Predicate<IsAttachment> subAssemblyFilter = StreamFilters.subAssemblyFilter(visitSubAssemblies);

		// filter and act on thing2Ds
		source.getNonTransientThingStream(attachmentFilter, followAttachmentFilter, subAssemblyFilter).streamThings().filter(streamThing -> streamThing instanceof Thing2D).filter(streamThing -> strategy.getThing2DVisitorStrategy().followThisAttachment(((Thing2D)streamThing).getAttach2D())).forEach(streamThing -> strategy.getThing2DVisitorStrategy().actOn(streamThing));
	}

	/**
	 * Also keeps only the 2D things for which ThingInterrogator.hasSameParentAssembly with source
	 * holds, tested before the attachment check.
	 */
	public static void visitNonTransientThing2DsThisThingOnly(Thing2DOnThing3DVisitorStrategy strategy, Thing3D source, boolean visitSubAssemblies) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);
		Predicate<IsAttachment> subAssemblyFilter = StreamFilters.subAssemblyFilter(visitSubAssemblies);

		// filter and act on thing2Ds
		source.getNonTransientThingStream(attachmentFilter, followAttachmentFilter, subAssemblyFilter).streamThings()
								.filter(streamThing -> streamThing instanceof Thing2D)
								.filter(streamThing -> ThingInterrogator.hasSameParentAssembly(source, streamThing))
								.filter(streamThing -> strategy.getThing2DVisitorStrategy().followThisAttachment(((Thing2D)streamThing).getAttach2D()))
								.forEach(streamThing -> strategy.getThing2DVisitorStrategy().actOn(streamThing));
	}

	/**
	 * Act on all non-transient Thing2D AND Thing3Ds.
	 */
	public static void visitAllNonTransient(Thing2DOnThing3DVisitorStrategy strategy, Thing source) {
		// get stream filter objects for attachments
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		// Non-transient counterpart of visitAll, with the same routing by type.
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);

		// filter and act on thing2Ds and thing3Ds
		source.getNonTransientThingStream(attachmentFilter, followAttachmentFilter)
								  .streamThings()
								  .forEach(streamThing -> {
									  if (streamThing instanceof Thing3D)
										  strategy.actOn(streamThing);
									  else if (streamThing instanceof Thing2D && strategy.getThing2DVisitorStrategy().followThisAttachment(((Thing2D)streamThing).getAttach2D()))
										  strategy.getThing2DVisitorStrategy().actOn(streamThing);
								  });
	}
	
	/**
	 * Non-transient counterpart of visitThing2DsPartOnly; here too no per-thing attachment check
	 * is made.
	 */
	public static void visitNonTransientThing2DsPartOnly(Thing2DOnThing3DVisitorStrategy strategy, Part part) {

		// get stream filter objects for attachments
		Predicate<IsAttachment> partOnlyFilter = StreamFilters.partOnlyFilter(part);
		Predicate<IsAttachment> attachmentFilter = a -> null != a && a.hasChild();
		Predicate<IsAttachment> followAttachmentFilter = a -> strategy.followThisConnection(a);

		// filter and act on thing2Ds
		part.getNonTransientThingStream(partOnlyFilter, attachmentFilter, followAttachmentFilter)
								  .streamThings()
								  .filter(streamThing -> streamThing instanceof Thing2D)
								  .forEach(streamThing -> strategy.getThing2DVisitorStrategy().actOn(streamThing));
	}
}
