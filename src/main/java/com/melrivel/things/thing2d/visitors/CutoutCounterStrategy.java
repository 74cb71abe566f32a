/*
 * Counts visited Thing2Ds of type CUTOUT, following only attachments whose child exists. The
 * counter is never reset, so reusing one instance adds to the earlier total.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;

public class CutoutCounterStrategy implements Thing2DVisitorStrategy {
	
	private int numCutouts = 0;

	public CutoutCounterStrategy() {
	}
	
	@Override
	public void actOn(Thing2D thing2DToVisit) {
		if (thing2DToVisit.getType() == PathType.CUTOUT) {
			numCutouts++;
		}
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D) {
		return attachment2D.getChild().isExist();
	}
	
	public int getNumCutouts() {
		return numCutouts;
	}
}
