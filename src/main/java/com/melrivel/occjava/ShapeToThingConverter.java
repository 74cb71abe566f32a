/*
 * Converts an OCC shape into a tree of Things. Each shape goes to an ordered list of converters,
 * and the first non-empty result wins. Each direct child shape is then converted the same way and
 * placed absolutely inside its parent. A Part's children use the list without the part converter.
 * Descent stops at OccThings and at Parts that already have attachments. The static block loads
 * the natives before the converters are built.
 */
package com.melrivel.occjava;

import com.melrivel.cad.model.CadShape;
import com.melrivel.io.NativesLoader;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.OccThing;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Iterator;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public abstract class ShapeToThingConverter {
	/**
	 * Order matters: the CadThing converter accepts every shape, so it must stay last. findFirst
	 * is lazy, so converters after the first success are never called.
	 */
	private static final List<ShapeToThingConverter> converters;
	private static final List<ShapeToThingConverter> nonPartConveters;

	static {
		// Make sure the OCC natives are initialised before any OCC class is used
		NativesLoader.initOcc();

		converters = new ArrayList<ShapeToThingConverter>();
		converters.add(new ShapeToAssemblyConverter());
		converters.add(new ShapeToPartConverter());
		converters.add(new ShapeToCadThingConverter());

		nonPartConveters = new ArrayList<ShapeToThingConverter>();
		nonPartConveters.add(new ShapeToAssemblyConverter());
		nonPartConveters.add(new ShapeToCadThingConverter());
	}

	public abstract Optional<Thing> convert(TopoDS_Shape shape);

	/**
	 * Only an OccShape carries an OCC shape; any other CadShape yields empty.
	 */
	public static Optional<Thing> fullConvert(CadShape shape) {
		if (shape instanceof OccShape) {
			return fullConvert(((OccShape) shape).getOccShape());
		} else {
			return Optional.empty();
		}
	}

	public static Optional<Thing> fullConvert(TopoDS_Shape shape) {
		Optional<Thing> parent = runAllConversions(shape);
		parent.ifPresent(p -> visitOneLevelChildren(shape, p));

		return parent;
	}

	public static Optional<Thing> fullNonPartConvert(TopoDS_Shape shape) {
		Optional<Thing> parent = runNonPartConversions(shape);
		parent.ifPresent(p -> visitOneLevelChildren(shape, p));

		return parent;
	}

	/**
	 * Converts the shapes one TopoDS_Iterator level down, each recursively, so the whole subtree
	 * exists before connect links this level. Children no converter accepts are skipped.
	 */
	protected static void visitOneLevelChildren(TopoDS_Shape parentShape, Thing parentThing) {
		// if we're at or under an occthing level then we just stop
		// that's what the occthing is for, it's a black box
		if (stopConverting(parentThing)) {
			return;
		}

		// iterate though shapes that are immediately below this shape
		TopoDS_Iterator iterator = new TopoDS_Iterator(parentShape);

		List<Thing> children = new ArrayList<Thing>();

		while (iterator.more()) {
			TopoDS_Shape childShape = iterator.value();
			// Children of a Part come from the non-part list, so a Part is never a direct child of
			// a Part.
			if (parentThing instanceof Part) {
				fullNonPartConvert(childShape).ifPresent(childThing -> children.add(childThing));
			} else {
				fullConvert(childShape).ifPresent(childThing -> children.add(childThing));
			}
			iterator.next();
		}

		connect(children, parentThing);
	}

	protected static boolean stopConverting(Thing parentThing) {
		return (parentThing instanceof OccThing || 
				(parentThing instanceof Part && !parentThing.getAttachments().isEmpty()));
	}

	private static Optional<Thing> runAllConversions(TopoDS_Shape shape) {
		Optional<Thing> thing = converters.stream().map((converter) -> {
			return converter.convert(shape);
		}).filter(Optional::isPresent).map(Optional::get).findFirst();

		if (!thing.isPresent()) {
			Logger.getInstance().addEntry("debug", "unable to convert thing of type " + thing.getClass().getName());
			Logger.getInstance().addEntry("debug", "    thing: " + thing.toString());
		}

		return thing;
	}

	private static Optional<Thing> runNonPartConversions(TopoDS_Shape shape) {
		Optional<Thing> thing = nonPartConveters.stream().map((converter) -> {
			return converter.convert(shape);
		}).filter(Optional::isPresent).map(Optional::get).findFirst();

		if (!thing.isPresent()) {
			Logger.getInstance().addEntry("debug", "unable to convert thing of type " + thing.getClass().getName());
			Logger.getInstance().addEntry("debug", "    thing: " + thing.toString());
		}

		return thing;
	}

	private static void connect(List<Thing> childThing, Thing parentThing) {
		// Only Thing3D children get an AbsolutePlace with the parent; other children are left
		// unplaced.
		if (parentThing instanceof Thing3D) {
			// place each 3D child absolutely within the parent
			childThing.stream().filter(Thing3D.class::isInstance).map(Thing3D.class::cast)
					.forEach(t3d -> new AbsolutePlace((Thing3D) parentThing, t3d));
		} else {
			// only Thing3D parents are supported
			Logger.getInstance().addEntry("silly", "Do not support none Thing3D parents currently");
		}
	}
}
