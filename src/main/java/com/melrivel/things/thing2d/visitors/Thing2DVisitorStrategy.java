/*
 * Strategy contract for the 2D visitors: actOn receives each 2D thing, and followThisAttachment
 * decides which attachments are crossed. The Thing overload lets Thing-typed streams call it and
 * ignores things that are not 2D.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.function.Predicate;

public interface Thing2DVisitorStrategy {

	default void actOn(Thing thing) {
		if (thing instanceof Thing2D)
			actOn((Thing2D) thing);
	}

	void actOn(Thing2D thing2D);

	boolean followThisAttachment(Attachment2D attachment2D);

	/**
	 * True only for 2D things whose own attachment passes followThisAttachment.
	 */
	default Predicate<Thing> getAttachmentFilters() {
		// get the filters for relevant types
		return t -> {
			if (t instanceof Thing2D)
				return followThisAttachment(((Thing2D) t).getAttach2D());
			else
				return false;
		};
	}

}
