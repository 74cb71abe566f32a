package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.utils.Constants;

import java.util.Locale;

// We just pull in our modified/rotated corners and construct four lines
public class RectangleDxfEntityBuilder extends PathObjectDxfEntityBuilder
{	
	// pass if it is a rect
	@Override
	public boolean canBuild(Thing2D thing) 
	{
		return thing instanceof Rectangle;
	}

	// export the rectangle as four lines between its corners
	@Override	
	public void appendTo(Thing2D thing, StringBuilder entity)
	{
		// Exports an unmodified rectangle as four LINE entities around its corners, in order 0,0 →
		// w,0 → w,h → 0,h and back.
		Rectangle r = (Rectangle) thing;

		// abort export if the rect is not to be exported
		if(!dxfOptions.isExportedThing(r)){
			return;
		}

		// no width/height, nothing to export
		if (r.isEmpty())
		{
			return;
		}

		//modified rects are exported through their composite path
		if (!r.getModifications().isEmpty())
		{
			super.appendTo(r, entity);
			return;
		}

		double width = r.getWidth().getVal();
		double height = r.getHeight().getVal();

		// Corners are built in the rectangle's local frame, so its rotation and position come from
		// the transformer.
		double[] c0 = r.getCoordinate2DTransformer().toRoot2DCoords(new double[] { 0.0, 0.0 });
		double[] c1 = r.getCoordinate2DTransformer().toRoot2DCoords(new double[] { width, 0.0 });
		double[] c2 = r.getCoordinate2DTransformer().toRoot2DCoords(new double[] { width, height });
		double[] c3 = r.getCoordinate2DTransformer().toRoot2DCoords(new double[] { 0.0, height });

		// Without an export root the corners stay in root 2D coordinates and only mirroring and
		// snapping apply.
		IsRootThing2DForDXFExport root = get2DRootForExport(r);
		if (root != null)
		{
			// Absolute coordinates take precedence over offsets when both are set.
			if (dxfOptions.useAbsoluteCoords())// create a part(3d)-absolute line for this line
			{
				c0 = root.toPart3DCoords(c0, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
				c1 = root.toPart3DCoords(c1, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
				c2 = root.toPart3DCoords(c2, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
				c3 = root.toPart3DCoords(c3, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
			}
			else if (dxfOptions.useOffsets())// create an offset line for this line
			{
				c0 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c0, dxfOptions.isFlipZ()));
				c1 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c1, dxfOptions.isFlipZ()));
				c2 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c2, dxfOptions.isFlipZ()));
				c3 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c3, dxfOptions.isFlipZ()));
			}
			else // simply export this line (possibly flippedZ) and don't add any offsets
			{
				c0 = root.orientPointForDXF(c0, dxfOptions.isFlipZ());
				c1 = root.orientPointForDXF(c1, dxfOptions.isFlipZ());
				c2 = root.orientPointForDXF(c2, dxfOptions.isFlipZ());
				c3 = root.orientPointForDXF(c3, dxfOptions.isFlipZ());
			}
		}
		// Mirroring acts on the already converted coordinates, just before snapping.
		if (dxfOptions.isMirrorX()) // mirror our line along the X axis
		{
			c0[0] = -c0[0];
			c1[0] = -c1[0];
			c2[0] = -c2[0];
			c3[0] = -c3[0];
		}
		if (dxfOptions.isMirrorY()) // mirror our line along the Y axis
		{
			c0[1] = -c0[1];
			c1[1] = -c1[1];
			c2[1] = -c2[1];
			c3[1] = -c3[1];
		}

		// The returned array replaces each corner, since it may differ from the one passed in.
		c0 = dxfOptions.addSnapPoint(c0);
		c1 = dxfOptions.addSnapPoint(c1);
		c2 = dxfOptions.addSnapPoint(c2);
		c3 = dxfOptions.addSnapPoint(c3);

		String el = Constants.eol;

		String lineType = DXFExportUtils.getLineTypeForThisThing2D(r).orElse(dxfLayer.getLineType());
		// One template serves all four edges; each copy gets its own ID through the substitution
		// after it is appended.
		StringBuilder templateSB = DXFTemplateFactory.buildDXFTemplateForLine(dxfOptions, dxfLayer, lineType);
		
		// first edge
		entity.append(templateSB.toString());
		dxfOptions.substitutePlaceholderWithID(entity);
		// Z is taken from the converted corners when they carry one, else written as 0.0.
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s%4$f%1$s", el, c0[0], c0[1], zOf(c0)));
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s%4$f%1$s", el, c1[0], c1[1], zOf(c1)));
	
		// second edge
		entity.append(templateSB.toString());
		dxfOptions.substitutePlaceholderWithID(entity);
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s%4$f%1$s", el, c1[0], c1[1], zOf(c1)));
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s%4$f%1$s", el, c2[0], c2[1], zOf(c2)));

		// third edge
		entity.append(templateSB.toString());
		dxfOptions.substitutePlaceholderWithID(entity);
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s%4$f%1$s", el, c2[0], c2[1], zOf(c2)));
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s%4$f%1$s", el, c3[0], c3[1], zOf(c3)));

		// fourth edge
		entity.append(templateSB.toString());
		dxfOptions.substitutePlaceholderWithID(entity);
		entity.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s%4$f%1$s", el, c3[0], c3[1], zOf(c3)));
		entity.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s%4$f%1$s", el, c0[0], c0[1], zOf(c0)));
	}

	// Z of a corner, or 0.0 for a 2D corner
	private static double zOf(double[] c)
	{
		return c.length > 2 ? c[2] : 0.0;
	}
}
