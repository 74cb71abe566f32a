/*
 * Gives rectangles and bound point lists converted from local coordinates, optionally shaped by
 * draw options.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.List;

public interface IRelativeBoundaryComponent2D {

	Rectangle2D.Double getFromLocalRect();
	
	Rectangle2D.Double getFromLocalRect(IDrawOptions iDrawOptions);

	List<double[]> getFromLocalBounds();
	
	List<double[]> getFromLocalBounds(IDrawOptions iDrawOptions);
}
