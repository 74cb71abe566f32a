package com.melrivel.io.dxf.builders.threed;

import com.melrivel.io.dxf.builders.twod.IDxfEntityBuilder;
import com.melrivel.things.Thing3D;

/**
 * Writes the DXF entities of one kind of Thing3D.
 */
public interface IThing3DDxfEntityBuilder extends IDxfEntityBuilder {

	boolean canBuild(Thing3D thing);

	/**
	 * Implementations cast thing without checking, so canBuild must return true first.
	 */
	void appendTo(Thing3D thing, StringBuilder entity);
}
