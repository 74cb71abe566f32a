/*
 * Gives read access to a thing's local area and its bounds, with or without draw options.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public interface ILocalGeometryComponent2D {
	
	public Area getAreaCopy();
	
	public Area getAreaCopy(IDrawOptions drawOptions);
	
	public Rectangle2D getAreaBounds();

}
