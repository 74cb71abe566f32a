/*
 * Visitor strategy that sets every visited Hinge or PathBend to the flat state held in flatten and
 * leaves other things unchanged.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.Hinge;
import com.melrivel.things.solids.faces.PathBend;

public class FlattenStrategy implements Thing3DVisitorStrategy {

	private boolean flatten;

	public FlattenStrategy(boolean flatten) {
		this.flatten = flatten;
	}

	@Override
	public void actOn(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof Hinge || thing3DToVisit instanceof PathBend) {
			thing3DToVisit.setFlat(flatten);
		}
	}

	/**
	 * Traversal follows only connections that exist and are not virtual.
	 */
	@Override
	public boolean followThisConnection(IsAttachment connection) {
		return connection.isExist() && !connection.isVirtual();
	}

	public boolean isFlatten() {
		return flatten;
	}

	public void setFlatten(boolean flatten) {
		this.flatten = flatten;
	}
}
