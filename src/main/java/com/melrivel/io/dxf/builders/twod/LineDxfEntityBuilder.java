/*
 * Writes a straight Line into DXF text as four LINE entities that trace its four corners in order
 * and close back to the first. appendTo skips unexported and empty lines and hands modified lines
 * to the composite-path export in PathObjectDxfEntityBuilder. Otherwise each corner is taken from
 * the line's local space to root 2D coordinates, then mapped through the export root according to
 * the options, then mirrored and snapped. buildGenericLine makes one shared entity header; each
 * segment reuses it, has its ID placeholder replaced, and gets its start and end points appended.
 * Layer and options are read from the inherited dxfLayer and dxfOptions fields.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.utils.Constants;

import java.util.List;
import java.util.Locale;

public class LineDxfEntityBuilder extends PathObjectDxfEntityBuilder
{
	// pass if it is a line
	@Override
	public boolean canBuild(Thing2D thing)
	{
		// Any Line instance passes, subclasses included.
		return thing instanceof Line;
	}

	@Override
	public void appendTo(Thing2D thing, StringBuilder entity)
	{
		Line line = (Line) thing;

		//abort export if the line is not to be exported
		if (!dxfOptions.isExportedThing(line)) {
			return;
		}

		//skip empty lines
		if (line.isEmpty()) {
			return;
		}

		//modified lines are exported through their composite path
		if (!line.getModifications().isEmpty())
		{
			// Modified lines go through PathObjectDxfEntityBuilder.appendTo, which exports the
			// line's composite path instead of the four raw corners.
			super.appendTo(line, entity);
			return;
		}

		// get the line corners
		List<double[]> corners = line.getCorners();

		// convert to root coords
		double[] c0 = line.getCoordinate2DTransformer().toRoot2DCoords(corners.get(0));
		double[] c1 = line.getCoordinate2DTransformer().toRoot2DCoords(corners.get(1));
		double[] c2 = line.getCoordinate2DTransformer().toRoot2DCoords(corners.get(2));
		double[] c3 = line.getCoordinate2DTransformer().toRoot2DCoords(corners.get(3));

		// With no export root the corners stay in root 2D coordinates, and only the mirroring and
		// snapping below apply.
		IsRootThing2DForDXFExport root = get2DRootForExport(line);
		if (root != null)
		{
			// One of three mappings is used: absolute part 3D coordinates, oriented points shifted
			// by the options offset, or oriented points alone.
			if (dxfOptions.useAbsoluteCoords())
			{
				c0 = root.toPart3DCoords(c0, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
				c1 = root.toPart3DCoords(c1, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
				c2 = root.toPart3DCoords(c2, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
				c3 = root.toPart3DCoords(c3, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
			}
			else if (dxfOptions.useOffsets())
			{
				c0 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c0, dxfOptions.isFlipZ()));
				c1 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c1, dxfOptions.isFlipZ()));
				c2 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c2, dxfOptions.isFlipZ()));
				c3 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c3, dxfOptions.isFlipZ()));
			}
			else
			{
				c0 = root.orientPointForDXF(c0, dxfOptions.isFlipZ());
				c1 = root.orientPointForDXF(c1, dxfOptions.isFlipZ());
				c2 = root.orientPointForDXF(c2, dxfOptions.isFlipZ());
				c3 = root.orientPointForDXF(c3, dxfOptions.isFlipZ());
			}
		}
		// mirror as required
		if (dxfOptions.isMirrorX())
		{
			// Mirroring negates the chosen axis in place on the converted arrays, so an x of 4.0
			// becomes -4.0; it runs after the root mapping and so flips the final export
			// coordinates.
			c0[0] = -c0[0];
			c1[0] = -c1[0];
			c2[0] = -c2[0];
			c3[0] = -c3[0];
		}
		if (dxfOptions.isMirrorY())
		{
			c0[1] = -c0[1];
			c1[1] = -c1[1];
			c2[1] = -c2[1];
			c3[1] = -c3[1];
		}

		// update snap points
		c0 = dxfOptions.addSnapPoint(c0);
		// As with c0, the snap call's result replaces the corner, so the written points are
		// whatever the options return, and snapping sees the already mirrored values.
		c1 = dxfOptions.addSnapPoint(c1);
		c2 = dxfOptions.addSnapPoint(c2);
		c3 = dxfOptions.addSnapPoint(c3);

		//add line entities to string
		String el = Constants.eol;
		StringBuilder lineEntity;
		// The header is built once and reused for all four segments.
		lineEntity = buildGenericLine(line);
		entity.append(lineEntity.toString());
		// The header carries an ID placeholder, which is replaced in entity right after each copy
		// is appended and before that segment's coordinates follow.
		dxfOptions.substitutePlaceholderWithID(entity);
		// Group codes 10/20/30 give the start point and 11/21/31 the end point, with Z always
		// written as 0.0. Locale.ROOT keeps a dot as decimal separator and %f prints six decimals,
		// so c0 = (12.5, -3) is written as 12.500000 and -3.000000, each code and value on its own
		// line.
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c0[0], c0[1]));
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c1[0], c1[1]));

		entity.append(lineEntity.toString());
		dxfOptions.substitutePlaceholderWithID(entity);
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c1[0], c1[1]));
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c2[0], c2[1]));

		entity.append(lineEntity.toString());
		dxfOptions.substitutePlaceholderWithID(entity);
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c2[0], c2[1]));
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c3[0], c3[1]));

		entity.append(lineEntity.toString());
		dxfOptions.substitutePlaceholderWithID(entity);
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c3[0], c3[1]));
		// The fourth segment runs from c3 back to c0, closing the outline.
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c0[0], c0[1]));
	}

	/**
	 * Builds the common LINE header: entity type (group 0), the ID placeholder, the AcDbLine
	 * subclass marker (100), the layer label, line type (6) and thickness (39).
	 */
	private StringBuilder buildGenericLine(Line line)
	{
		StringBuilder lineEntity;
		lineEntity = new StringBuilder();
		String el = Constants.eol;
		lineEntity.append("  0");
		lineEntity.append(el);
		lineEntity.append("LINE");
		lineEntity.append(el);
		dxfOptions.addPlaceholderIDToEntity(lineEntity);
		lineEntity.append("100");
		lineEntity.append(el);
		lineEntity.append("AcDbLine");
		lineEntity.append(el);
		dxfLayer.addLayerLabelToEntity(lineEntity);

		// A line type set on the line itself wins; otherwise the layer's line type is used.
		String lineType = DXFExportUtils.getLineTypeForThisThing2D(line).orElse(dxfLayer.getLineType());
		lineEntity.append("  6");
		lineEntity.append(el);
		lineEntity.append(lineType);
		lineEntity.append(el);
		// Thickness is fixed at 1.0 for every segment.
		lineEntity.append("  39");
		lineEntity.append(el);
		lineEntity.append("1.0");
		lineEntity.append(el);
		return lineEntity;
	}

}
