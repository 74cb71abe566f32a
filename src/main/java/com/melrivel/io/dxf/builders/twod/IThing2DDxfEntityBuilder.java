package com.melrivel.io.dxf.builders.twod;

import com.melrivel.things.thing2d.Thing2D;

/**
 * Writes the DXF entities of one kind of Thing2D.
 */
public interface IThing2DDxfEntityBuilder extends IDxfEntityBuilder {

	/**
	 * Checked before buildEntity or appendTo, which cast the thing to the builder's own type
	 * without checking it.
	 */
	boolean canBuild(Thing2D thing);

	/**
	 * @return the entities of the thing and of the things attached to it
	 */
	String buildEntity(Thing2D thing);

	/**
	 * Appends the entities of the thing itself; a walk over the tree reaches its children.
	 */
	void appendTo(Thing2D thing, StringBuilder entity);
}
