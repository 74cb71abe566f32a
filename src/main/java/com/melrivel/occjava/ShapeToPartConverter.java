/*
 * Accepts solids, and shells that BRepBuilderAPI_MakeSolid turns into solids, returning a new Part
 * with random ID and display name. The solid serves only for the type test and is not stored.
 */
package com.melrivel.occjava;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;

import java.util.Optional;
import java.util.UUID;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeSolid;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Shell;
import org.welvalix.opencascade.jni.TopoDS_Solid;

public class ShapeToPartConverter extends ShapeToThingConverter {

	@Override
	public Optional<Thing> convert(TopoDS_Shape shape) {
		if (shape instanceof TopoDS_Shell) {
			shape = new BRepBuilderAPI_MakeSolid((TopoDS_Shell) shape).shape();
		}

		if (shape instanceof TopoDS_Solid) {
			Part part = new Part(UUID.randomUUID().toString());
			part.setDisplayName(UUID.randomUUID().toString());
			return Optional.of(part);
		} else {
			return Optional.empty();
		}
	}
}
