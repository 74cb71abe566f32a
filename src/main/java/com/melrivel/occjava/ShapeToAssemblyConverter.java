/*
 * Makes an empty Assembly, with fresh random strings as its ID and display name, for a compound or
 * compsolid that has at least one direct child. Other shapes and empty containers yield nothing.
 */
package com.melrivel.occjava;

import com.melrivel.occjava.model.OccExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;

import java.util.Optional;
import java.util.UUID;

import org.welvalix.opencascade.jni.TopoDS_CompSolid;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class ShapeToAssemblyConverter extends ShapeToThingConverter {

	@Override
	public Optional<Thing> convert(TopoDS_Shape shape) {
		if (shape instanceof TopoDS_Compound || shape instanceof TopoDS_CompSolid) {
			if (OccExplorer.getShapesInOneLevel(shape).isEmpty()) {
				return Optional.empty();
			}
			Assembly assem = new Assembly(UUID.randomUUID().toString());
			assem.setDisplayName(UUID.randomUUID().toString());
			return Optional.of(assem);
		} else {
			return Optional.empty();
		}
	}
}
