/*
 * Records visited 2D things in a list and uses that list to decide which attachments to follow,
 * both through MergedFlatsVisitorUtils. The list is never cleared in this class, so one instance
 * keeps its history across every walk it drives.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.MergedFlatsVisitorUtils;

import java.util.ArrayList;
import java.util.List;

public class Thing2DOnMergedFlatsVisitorStrategy implements Thing2DVisitorStrategy {

	protected final List<String> visitStack = new ArrayList<>();

	/**
	 * Add this Thing2D to the visited stack in any subclass!
	 */
	@Override
	public void actOn(Thing2D thing2DToVisit) {
		if (null != thing2DToVisit)
			MergedFlatsVisitorUtils.addToVisitStack(visitStack, thing2DToVisit);
	}

	/**
	 * For subclasses that override actOn; unlike actOn, it records without a null check.
	 */
	protected void addToVisitStack(Thing2D thing2DToVisit) {
		MergedFlatsVisitorUtils.addToVisitStack(visitStack, thing2DToVisit);
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D) {
		return MergedFlatsVisitorUtils.followThisAttachment(visitStack, attachment2D);
	}
	
}
