/*
 * Gives Pt things a builder whose entity text is always empty, so points produce no DXF geometry.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;

public class PtDxfEntityBuilder extends DefaultThing2DDxfEntityBuilder
{
	@Override
	public boolean canBuild(Thing2D thing)
	{
		return thing instanceof Pt;
	}

	@Override
	public String buildEntity(Thing2D thing)
	{
		return "";
	}
}
