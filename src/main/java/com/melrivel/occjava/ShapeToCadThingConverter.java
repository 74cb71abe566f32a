/*
 * Accepts every shape and wraps it, through the CadShape factory whose result is cast to OccShape,
 * in an OccThing that the tree conversion treats as a black box.
 */
package com.melrivel.occjava;

import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.OccThing;

import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class ShapeToCadThingConverter extends ShapeToThingConverter {

	@Override
	public Optional<Thing> convert(TopoDS_Shape shape) {
		return Optional.of(new OccThing((OccShape) CadShapeFactory.getFactory().newShape(shape)));
	}
}
