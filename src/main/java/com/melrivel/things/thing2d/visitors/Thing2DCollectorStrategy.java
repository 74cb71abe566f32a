/*
 * Gathers each visited 2D thing that is an instance of a given class, subclasses included, into a
 * list in visit order. Because a list is used, a thing visited twice appears twice. The same
 * strategy can drive a 3D walk through the wrapper returned by getThing2DOnThing3DStrategy.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class Thing2DCollectorStrategy<T extends Thing2D> implements Thing2DVisitorStrategy {

	boolean existsOnly;
	private List<T> collectedThing2Ds;
	private Class classToCollect;

	public Thing2DCollectorStrategy(Class classToCollect) {
		this(classToCollect, true);
	}

	public Thing2DCollectorStrategy(Class classToCollect, boolean existsOnly) {
		this.existsOnly = existsOnly;
		this.classToCollect = classToCollect;
		collectedThing2Ds = new ArrayList<>();
	}

	@Override
	public void actOn(Thing2D thing2DToVisit) {
		if (classToCollect.isAssignableFrom(thing2DToVisit.getClass()))
			collectedThing2Ds.add((T) thing2DToVisit);
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D) {
		// With existsOnly true, the one-argument default, only children reporting isExist are
		// followed; false follows every attachment.
		return attachment2D.getChild().isExist() || !existsOnly;
	}

	public List<T> getCollectedThing2Ds() {
		return collectedThing2Ds;
	}

	public Thing2DOnThing3DVisitorStrategy getThing2DOnThing3DStrategy() {
		return new Thing2DOnThing3DVisitorStrategy(this, existsOnly);
	}
}
