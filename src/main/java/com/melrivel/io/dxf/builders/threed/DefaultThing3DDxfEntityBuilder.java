package com.melrivel.io.dxf.builders.threed;

import com.melrivel.io.dxf.builders.twod.AbstractDxfEntityBuilder;
import com.melrivel.things.Thing3D;

/**
 * Builder for any Thing3D without a builder of its own: only faces and bends have a flat outline
 * to write, so it writes nothing.
 */
public class DefaultThing3DDxfEntityBuilder extends AbstractDxfEntityBuilder implements IThing3DDxfEntityBuilder {

	@Override
	public boolean canBuild(Thing3D thing) {
		// Matches every Thing3D; the face and bend builders narrow this by overriding it.
		return true;
	}

	@Override
	public void appendTo(Thing3D thing, StringBuilder entity) {
	}
}
