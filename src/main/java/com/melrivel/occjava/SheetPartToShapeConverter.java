/*
 * Converts a sheet-metal Part into one OCC shape. Each existing non-transient ThickFace of the
 * part goes to the thick-face converter, then the bend converter, and the first shape produced is
 * kept. The pieces are then merged one at a time with fuseAtOverlappingFaces. Any other thing
 * yields empty, and a non-solid result is reported to the status collector.
 */
package com.melrivel.occjava;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Solid;

public class SheetPartToShapeConverter extends ThingToShapeConverter {

	/**
	 * Filled per instance from both constructors; list order decides which converter handles a
	 * face, and each extra initConverters call appends another pair.
	 */
	private final List<ThingToShapeConverter> THICK_FACE_CONVERTERS = new ArrayList<ThingToShapeConverter>();

	public SheetPartToShapeConverter() {
		initConverters();
	}

	public SheetPartToShapeConverter(ShapeConverterOptions options) {
		super(options);
		initConverters();
	}

	public void initConverters() {
		THICK_FACE_CONVERTERS.add(new ThickFaceToShapeConverter(getOptions()));
		THICK_FACE_CONVERTERS.add(new BendToShapeConverter(getOptions()));
	}

	@Override
	public Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector) {
		return convert(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
	}

	@Override
	public Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
		if (thing instanceof Part && ThingInterrogator.isSheetPart((Thing3D) thing)) {
			statusCollector.ifPresent(sc -> sc.appendStatus("Sheet part conversion of " + thing.getID()));
			Part part = (Part) thing;

			TopoDS_Shape sheetPart = createSheetPartShape(part, connection, statusCollector);

			statusCollector.ifPresent(sc -> sc.appendStatus("Sheet part conversion done."));
			// A part with no convertible faces gives null here, so the result is empty.
			return Optional.ofNullable(sheetPart);
		}

		return Optional.empty();
	}

	private TopoDS_Shape createSheetPartShape(Part part,
			Connectable.CONNECTION_TYPE connection,
			Optional<IStatusCollector> statusCollector) {
		// for each face create shapes
		List<TopoDS_Shape> thickFaces = part.streamExistingNonTransient(StreamFilters.partOnlyFilter(part))
				.filter(ThickFace.class::isInstance)
				.map(ThickFace.class::cast)
				.map(f -> convertFace(f, connection, statusCollector))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.collect(Collectors.toList());

		statusCollector.ifPresent(sc -> sc.appendStatus("Fusing thick faces into sheet part solid."));

		// This status is posted even when there is nothing to fuse.
		if (thickFaces.isEmpty()) {
			return null;
		}

		// fuse faces together into solid
		TopoDS_Shape sheetPart = thickFaces.get(0);
		// Left fold: faces F1, F2, F3 become fuseAtOverlappingFaces(fuseAtOverlappingFaces(F1,
		// F2), F3), and a single face is returned as converted.
		for (int i = 1; i < thickFaces.size(); i++) {
			sheetPart = ShapeOperations.fuseAtOverlappingFaces(sheetPart, thickFaces.get(i));
		}

		// A non-solid result is still returned; it is only flagged.
		if (!(sheetPart instanceof TopoDS_Solid)) {
			statusCollector.ifPresent(sc -> sc.addError("Sheet part not converted to a solid. id: " + part.getID()));
		}

		return sheetPart;
	}

	private Optional<TopoDS_Shape> convertFace(ThickFace face,
			Connectable.CONNECTION_TYPE connection,
			Optional<IStatusCollector> statusCollector) {

		// Lazy stream: the bend converter runs only if the thick-face converter gives empty.
		// orElse unwraps the nested Optional, giving empty when neither converter applies.
		return THICK_FACE_CONVERTERS.stream()
				.map(converter -> converter.convert(face, connection, statusCollector))
				.filter(Optional::isPresent)
				.findFirst()
				.orElse(Optional.empty());
	}

}
