/*
 * Writes a PEM fastener into the SVG tree as one group placed by the fastener's attachment
 * transforms. exportSubLevels keeps the observed thing only if it is a PEM that the layer draw
 * options accept for the current side. exportAPem then builds the group: the hole and keep-away
 * are each handed to their own exporter, synced with this one, and a marker is added last. The
 * marker is a ring with a filled dot when the PEM sits on the side being shown, and a cross
 * otherwise.
 */
package com.melrivel.things.thing2d.svg.exporters;

import static com.melrivel.formula.Conversions.ptsToInches;
import static java.lang.String.format;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Locale;

public class PemSvgExporter extends DefaultSvgExporter {

	public PemSvgExporter(Thing2D thing) {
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
		thingRef.getObserver().filter(PEM.class::isInstance).map(PEM.class::cast).filter(pem -> drawOptions.doDraw(pem,
				pem.isOnBottom() == drawOptions.isShowingBottom())).ifPresent(pem -> exportAPem(pem, node));
		return alignType;
	}

	/**
	 * Everything is built under a detached group that is appended to node only as the final step,
	 * so a NullPointerException from any part (a missing hole, keep-away or diameter) leaves the
	 * output untouched for this PEM and is dropped without logging.
	 */
	private void exportAPem(PEM pem, Node node) {
		try {
			// The suffix is added only to stroke-width values; coordinates and radii stay
			// unitless.
			String units = options.isExportToAdobe() ? "in" : ""; // if exporting to adobe, use inches
			Element e = doc.createElement("g"); // "g" denotes a group of items
			e.setAttribute("id", "PEM");
			SVGExportUtils.appendAttachmentTransforms(e, pem.getAttach2D());
			// Hole and keep-away go in before the marker, so the marker paints over them.
			exportHole(pem, e);
			exportKeepAway(pem, e);
			exportPem(pem, units, e);
			node.appendChild(e);
		}
		catch (NullPointerException npe) {
		}
	}

	private void exportHole(PEM pem, Element e) {
		ISvgExporter exporter = pem.getHole().getSvgExporter();
		// syncWith runs before exportSubLevels so the child exporter works from this exporter's
		// state when it writes into e.
		exporter.syncWith(this);
		exporter.exportSubLevels(e);
	}

	private void exportKeepAway(PEM pem, Element e) {
		ISvgExporter exporter = pem.getKeepAway().getSvgExporter();
		exporter.syncWith(this);
		exporter.exportSubLevels(e);
	}

	private void exportPem(PEM pem, String units, Element e) throws DOMException {
		double holeRadius = pem.getHoleDiam().getVal() / 2;

		// The side test uses drawable2D.showingBottom(); for example, a top PEM viewed from the
		// top gets the ring and dot, and viewed from the bottom it gets the cross.
		if (pem.isOnBottom() == drawable2D.showingBottom()) {
			exportPemOnSameSide(holeRadius, units, e);
		}
		else {
			exportPemOnOppositeSide(holeRadius, units, e);
		}
	}

	/**
	 * Two black lines through the origin, each spanning the hole diameter, with a stroke width of
	 * a fifth of the radius; for example, radius 0.1 gives lines from -0.1 to 0.1 drawn 0.02 wide,
	 * written as "0.02in" when exporting to Adobe.
	 */
	private void exportPemOnOppositeSide(double holeRadius, String units, Element e) throws DOMException {
		Element innerCross1 = doc.createElement("line");
		innerCross1.setAttribute("x1", format(Locale.ROOT, "%f", -holeRadius));
		innerCross1.setAttribute("y1", "0");
		innerCross1.setAttribute("x2", format(Locale.ROOT, "%f", holeRadius));
		innerCross1.setAttribute("y2", "0");
		innerCross1.setAttribute("stroke", format("rgb(%d,%d,%d)", 0, 0, 0));
		innerCross1.setAttribute("stroke-width", Double.toString(holeRadius / 5) + units);

		Element innerCross2 = doc.createElement("line");
		innerCross2.setAttribute("x1", "0");
		innerCross2.setAttribute("y1", format(Locale.ROOT, "%f", -holeRadius));
		innerCross2.setAttribute("x2", "0");
		innerCross2.setAttribute("y2", format(Locale.ROOT, "%f", holeRadius));
		innerCross2.setAttribute("stroke", format("rgb(%d,%d,%d)", 0, 0, 0));
		innerCross2.setAttribute("stroke-width", Double.toString(holeRadius / 5) + units);

		e.appendChild(innerCross1);
		e.appendChild(innerCross2);
	}

	/**
	 * A ring at the hole radius with a one-point stroke converted to inches, plus a solid dot one
	 * fifth of that radius; fill none keeps the ring hollow so the hole drawn beneath stays
	 * visible.
	 */
	private void exportPemOnSameSide(double holeRadius, String units, Element e) throws DOMException {
		Element outLineCutout = doc.createElement("circle");
		outLineCutout.setAttribute("cx", "0");
		outLineCutout.setAttribute("cy", "0");
		outLineCutout.setAttribute("r", format(Locale.ROOT, "%f", holeRadius));
		outLineCutout.setAttribute("fill", "none");
		outLineCutout.setAttribute("stroke", format("rgb(%d,%d,%d)", 0, 0, 0));
		outLineCutout.setAttribute("stroke-width", Double.toString(ptsToInches(1)) + units);

		Element innerCircle = doc.createElement("circle");
		innerCircle.setAttribute("cx", "0");
		innerCircle.setAttribute("cy", "0");
		innerCircle.setAttribute("r", format(Locale.ROOT, "%f", holeRadius / 5));
		innerCircle.setAttribute("fill", format("rgb(%d,%d,%d)", 0, 0, 0));

		e.appendChild(outLineCutout);
		e.appendChild(innerCircle);
	}
}
