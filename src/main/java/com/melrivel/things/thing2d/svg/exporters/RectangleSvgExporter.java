/*
 * Writes a rectangle path as an SVG rect inside a group that carries its attachment transforms.
 * exportSubLevels accepts the observed thing only if it is a Rectangle that passes canExportAsSVG.
 * exportARectangle then takes one of two routes. If the rectangle has modifications, it falls back
 * to the composite-path export from PathObjectSvgExporter. Otherwise it builds the rect itself,
 * passes it through SvgExportHelpers, and mirrors it when a side length is negative.
 */
package com.melrivel.things.thing2d.svg.exporters;

import static java.lang.String.format;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Locale;

public class RectangleSvgExporter extends PathObjectSvgExporter {

	public RectangleSvgExporter(Thing2D thing) {
		super(thing);
	}

	/*
	 * This method recurses down the thing and exports all the SVG parts
	 *
	 * @param node Node - node to add children to
	 *
	 * @return SILKSCREEN_ALIGNMENT_TYPE - a value that represents the alignment of all labels synced with
	 * ISilkscreenLabels
	 */
	@Override
	public SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node node) {
		Logger.getInstance()
				.addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB Free Memory: "
						+ Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB Max Memory: "
						+ Runtime.getRuntime().maxMemory() / (1024 * 1024));
		LayerDrawOptions drawOptions = drawable2D.getDrawOptions(); // reduce calls to drawable2D
		thingRef.getObserver().filter(Rectangle.class::isInstance).map(Rectangle.class::cast)
				.filter(r -> canExportAsSVG(r, drawOptions, alignType))
				.ifPresent(r -> exportARectangle(r, node));
		return alignType;
	}

	private void exportARectangle(Rectangle r, Node node) {
		if (!r.getModifications().isEmpty()) {
			// The return matters: a modified rectangle is emitted only as its composite path,
			// never also as a plain rect.
			super.exportSubLevels(node); // if we have modifications, export the compositePaths as a special case
			return;
		}
		double width = r.getWidth().getVal();
		double height = r.getHeight().getVal();
		boolean negWidth = width < 0;
		boolean negHeight = height < 0;
		Element e = doc.createElement("g"); // "g" denotes a group of items
		e.setAttribute("id", r.getName());
		SVGExportUtils.appendAttachmentTransforms(e, r.getAttach2D());
		Element eThing = doc.createElement("rect");
		// SVG rect width and height cannot be negative, so the magnitudes are written here and the
		// sign is restored by the flip group below.
		eThing.setAttribute("width", format(Locale.ROOT, "%f", Math.abs(width)));
		eThing.setAttribute("height", format(Locale.ROOT, "%f", Math.abs(height)));
		alignType = SvgExportHelpers.exportSubSVGHelper(r, eThing, alignType, drawable2D, options);
		// Example: width -2 and height 1 write a 2 by 1 rect inside scale(-1, 1), so it covers x
		// from -2 to 0, like the original.
		if (negWidth || negHeight) {
			Element fixRectFlips = doc.createElement("g");
			double sx = negWidth ? -1 : 1;
			double sy = negHeight ? -1 : 1;
			String transform = format(Locale.ROOT, "scale(%f, %f)", sx, sy);
			fixRectFlips.setAttribute("transform", transform);
			fixRectFlips.appendChild(eThing);
			e.appendChild(fixRectFlips);
		}
		else {
			e.appendChild(eThing);
		}
		node.appendChild(e);
	}

	private static boolean canExportAsSVG(Rectangle r, LayerDrawOptions drawOptions, SILKSCREEN_ALIGNMENT_TYPE alignType) {
		// && binds tighter than ||, so a rectangle is exported when the draw options accept it for
		// the current side, or, regardless of those options, when it is a cutout and the alignment
		// type is RECTANGLE.
		return drawOptions.doDraw(r, r.isOnBottom() == drawOptions.isShowingBottom())
				|| Thing2DInterrogator.isSameType(r, PathType.CUTOUT) && alignType.equals(SILKSCREEN_ALIGNMENT_TYPE.RECTANGLE);
	}
}
