/*
 * Keeps, in the order visited, each Thing2D that ThingInterrogator.isWIThing accepts, and follows
 * only attachments whose child exists.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.ArrayList;
import java.util.List;

class WIThing2DCollectorStrategy implements Thing2DVisitorStrategy
{
	private final List<Thing2D> wIThing2Ds = new ArrayList<>();
	
	public WIThing2DCollectorStrategy() {
		
	}

	@Override
	public void actOn(Thing2D thing2DToVisit) {
		if (ThingInterrogator.isWIThing(thing2DToVisit))
			wIThing2Ds.add(thing2DToVisit);
		
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D) {
		// A null attachment, a null child or a child whose isExist is false is not followed, so
		// that branch is skipped.
		return ( attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist() );
	}

	public List<Thing2D> getWIThing2Ds() {
		return wIThing2Ds;
	}
	
}
