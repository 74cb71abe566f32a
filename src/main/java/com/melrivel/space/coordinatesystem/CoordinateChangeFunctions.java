/*
 * Returns a function that passes each point to child's
 * getCoordinateTransformerD().getLocationRelativeTo, with parent as the target.
 */
package com.melrivel.space.coordinatesystem;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;

import java.util.function.UnaryOperator;

public class CoordinateChangeFunctions
{
	public static UnaryOperator<double[]> getAscender(Thing child, Thing parent,
			Connectable.CONNECTION_TYPE connectionType)
	{
		// Fixed once when the lambda is built: assembly view is used only when parent is an
		// Assembly.
		boolean inAssemblyView = parent instanceof Assembly;
		return pt -> child.getCoordinateTransformerD().getLocationRelativeTo(pt, parent, connectionType, inAssemblyView);
	}
}
