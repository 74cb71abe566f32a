package com.melrivel.things.thing2d.svg.exporters;

import static java.lang.String.format;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Locale;

/**
 * Exports a Line as an SVG line from the origin to its end point, placed by the attachment
 * transforms.
 */
public class LineSvgExporter extends PathObjectSvgExporter {

	public LineSvgExporter(Thing2D thing) {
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
		// Only Lines are handled; canExportAsSVG also rejects a line with no end point, so getEnd
		// is never null in exportALine.
		thingRef.getObserver().filter(Line.class::isInstance).map(Line.class::cast)
				.filter(line -> canExportAsSVG(line, drawOptions))
				.ifPresent(line -> exportALine(line, node));
		return alignType;
	}

	private void exportALine(Line line, Node node) {
		if (!line.getModifications().isEmpty()) {
			// With modifications the composite path is exported first, and the plain line is still
			// written after it, so both appear in the output.
			super.exportSubLevels(node); // if we have modifications, export the compositePaths as a special case
		}
		Element e = doc.createElement("g"); // "g" denotes a group of items
		e.setAttribute("id", line.getName());
		SVGExportUtils.appendAttachmentTransforms(e, line.getAttach2D());
		Element eThing = doc.createElement("line");
		eThing.setAttribute("x1", "0");
		eThing.setAttribute("y1", "0");
		eThing.setAttribute("x2", format(Locale.ROOT, "%f", line.getEnd().getX().getVal()));
		eThing.setAttribute("y2", format(Locale.ROOT, "%f", line.getEnd().getY().getVal()));
		// The helper may change alignType, which exportSubLevels returns to the caller.
		alignType = SvgExportHelpers.exportSubSVGHelper(line, eThing, alignType, drawable2D, options);
		e.appendChild(eThing);
		node.appendChild(e);
	}

	private static boolean canExportAsSVG(Line line, LayerDrawOptions drawOptions) {
		// The side check passes true to doDraw only when the line is on the side being shown.
		return null == line.getEnd()
				? false
				: drawOptions.doDraw(line, line.isOnBottom() == drawOptions.isShowingBottom());
	}
}
