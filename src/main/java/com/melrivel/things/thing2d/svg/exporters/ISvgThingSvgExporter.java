package com.melrivel.things.thing2d.svg.exporters;

import static com.melrivel.formula.Conversions.inchesToPts96;
import static com.melrivel.formula.Conversions.ptsToInches96;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.svg.ISVGThing;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.Locale;
import java.util.Optional;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Exports a thing that carries its own SVG document by importing that document under a group that
 * rescales it to the thing's size and position.
 */
public class ISvgThingSvgExporter extends DefaultSvgExporter {

	public ISvgThingSvgExporter(Thing2D thing) {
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
		// Nothing is exported unless the observed thing exists, passes the layer draw options and
		// is an ISVGThing; an empty observer exports nothing and returns alignType unchanged.
		thingRef.getObserver().filter(Thing2D::isExist).filter(drawOptions::doDraw).filter(ISVGThing.class::isInstance)
				.map(ISVGThing.class::cast)
				.ifPresent(svgThing -> exportAnSvgThing2D(svgThing, node));
		return alignType;
	}

	private void exportAnSvgThing2D(ISVGThing svgThing, Node node) throws DOMException {
		Element e = doc.createElement("g"); // "g" denotes a group of items
		appendId(svgThing, e);
		SVGExportUtils.appendAttachmentTransforms(e, svgThing.getAttach2D());

		// append external SVG files by dumping them into this container
		Optional<Document> tempSVGDocument = svgThing.getDocumentCopy();
		// Without a document copy the group built so far is never appended, so the thing is left
		// out of the output and only an error is logged.
		if (!tempSVGDocument.isPresent()) {
			Logger.getInstance().addEntry("error", "Failed to exportSubSVG");
			return;
		}
		Node eThing = tempSVGDocument.get().getDocumentElement();
		// importNode with deep=true copies the whole external tree into this document; a node
		// owned by another document cannot be appended here directly.
		Node svgImportedNode = doc.importNode(eThing, true);
		Element fixView = doc.createElement("g");
		double[] scales = getSVGExportScales(svgThing);
		double xScale = scales[0];
		double yScale = scales[1];
		double[] offset = getSVGExportOffsets(svgThing, yScale);
		double xShift = offset[0];
		double yShift = offset[1];
		// In SVG the transform list applies right to left, so the translate runs in the imported
		// document's own units before the scale.
		String transform = String.format(Locale.ROOT, "scale(%f,%f)translate(%f,%f)", xScale, yScale, xShift, yShift);
		fixView.setAttribute("transform", transform);
		// The wrapper group keeps the fix-up scale separate from the attachment transforms set on
		// the outer group.
		e.appendChild(fixView);
		fixView.appendChild(svgImportedNode);
		node.appendChild(e);
	}

	/**
	 * Get svg @id or generate default
	 *
	 * @param svgThing
	 * @param e
	 * @throws DOMException
	 */
	private void appendId(ISVGThing svgThing, Element e) throws DOMException {
		// The id uses the containing face's display name when there is one, otherwise the thing's
		// own ID.
		ThickFace f = svgThing.getContainingFace();
		String svgElementId;
		if (null == f) {
			svgElementId = "SVG " + svgThing.getID();
		}
		else {
			svgElementId = "SVG " + f.getDisplayName();
		}
		e.setAttribute("id", svgElementId);
	}

	/**
	 * Returns {xScale, yScale}; e.g. a width of 2 over a bounding width of 4 gives xScale = 0.5 *
	 * ptsToInches96(1.0).
	 */
	private static double[] getSVGExportScales(ISVGThing svgThing) {
		// set scaling to include pts->inches96 unit change
		double scaleAmount = ptsToInches96(1.0);

		// check for negative scaling in axis
		double xFlip = svgThing.getWidth().getVal() < 0 ? -1 : 1;
		// A negative width or height mirrors that axis; the sign is kept separate from the ratio.
		double yFlip = svgThing.getHeight().getVal() < 0 ? -1 : 1;

		double xScale = xFlip * Math.abs(getBoundingRectXScaling(svgThing)) * scaleAmount;
		double yScale = yFlip * Math.abs(getBoundingRectYScaling(svgThing)) * scaleAmount;

		// SVG already has y+ going down, Swing has y+ going up. fix for the import
		yScale *= -1;

		return new double[] { xScale, yScale };
	}

	/**
	 * Divides by the bounding rectangle width, so a zero-width bound gives an infinite or NaN
	 * scale.
	 */
	private static double getBoundingRectXScaling(ISVGThing svgThing) {
		Rectangle2D r = svgThing.getBoundRectangle2D();
		return svgThing.getWidth().getVal() / r.getWidth();
	}

	private static double getBoundingRectYScaling(ISVGThing svgThing) {
		Rectangle2D r = svgThing.getBoundRectangle2D();
		return svgThing.getHeight().getVal() / r.getHeight();
	}

	/**
	 * Offsets are in the imported document's units, hence the inchesToPts96 factor that undoes the
	 * pts->inches96 scale.
	 */
	protected static double[] getSVGExportOffsets(ISVGThing svgThing, double yScale) {
		Rectangle2D r = svgThing.getBoundRectangle2D();
		double xShift = -r.getX();
		// compensate for pts->inches96
		xShift *= inchesToPts96(1.0d);
		double height = r.getHeight() + r.getY();
		// yShift follows the sign of yScale; since getSVGExportScales always negates y, an
		// unflipped thing gets -(height + y).
		double yShift = yScale < 0 ? -height : height;
		// compensate for pts->inches96
		yShift *= inchesToPts96(1.0d);
		return new double[] { xShift, yShift };
	}
}
