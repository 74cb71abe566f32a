/*
 * Writes a screw into the SVG tree as one group placed by the screw's attachment transforms.
 * exportSubLevels first asks the layer draw options whether the observed thing is drawn on the
 * current side, and only then checks that it is a Screw before handing it to exportAScrew. That
 * method lets the hole's own exporter, synced with this one, write the hole. It then adds a thread
 * circle and a side marker: a filled dot when the screw is on the side being shown, and a cross
 * otherwise.
 */
package com.melrivel.things.thing2d.svg.exporters;

import static com.melrivel.formula.Conversions.ptsToInches;
import static java.lang.String.format;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Locale;

public class ScrewSvgExporter extends DefaultSvgExporter {

	public ScrewSvgExporter(Thing2D thing) {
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
		LayerDrawOptions drawOptions = drawable2D.getDrawOptions(); // reduce calls to drawable2D
		thingRef.getObserver()
				.filter(thing -> drawOptions.doDraw(thing, thing.isOnBottom() == drawOptions.isShowingBottom()))
				.filter(Screw.class::isInstance).map(Screw.class::cast)
				.ifPresent(screw -> exportAScrew(screw, node));
		return alignType;
	}

	private void exportAScrew(Screw screw, Node node) {
		// The group joins node only after all parts are built, so a NullPointerException from a
		// missing hole or other part drops the whole screw without output or a log entry.
		try {
			Element e = doc.createElement("g"); // "g" denotes a group of items
			// The id is this exporter's class name, ScrewSvgExporter, rather than a name taken
			// from the screw.
			e.setAttribute("id", this.getClass().getSimpleName());
			SVGExportUtils.appendAttachmentTransforms(e, screw.getAttach2D());
			// The thread radius sets every marker size; for example, a thread diameter of 0.25
			// gives a 0.125 ring, a 0.025 dot, or cross arms from -0.125 to 0.125 drawn 0.025
			// wide.
			double radiusThread = screw.getThreadDiam() / 2;
			exportHole(screw, e);
			exportThread(radiusThread, e);
			if (screw.isOnBottom() == drawable2D.showingBottom()) {
				exportInnerCircle(radiusThread, e);
			}
			else {
				exportXInnerCross(radiusThread, e);
				exportYInnerCross(radiusThread, e);
			}
			node.appendChild(e);
		}
		catch (NullPointerException npe) {
		}
	}

	private void exportHole(Screw screw, Element e) {
		ISvgExporter exporter = screw.getHole().getSvgExporter();
		exporter.syncWith(this);
		exporter.exportSubLevels(e);
	}

	private void exportThread(double radiusThread, Element e) throws DOMException {
		Element outerThread = doc.createElement("circle");
		outerThread.setAttribute("cx", "0");
		outerThread.setAttribute("cy", "0");
		outerThread.setAttribute("r", format(Locale.ROOT, "%f", radiusThread));
		outerThread.setAttribute("fill", "none");
		outerThread.setAttribute("stroke", format("rgb(%d,%d,%d)", 0, 0, 0));
		// The stroke width is one point converted to inches, written with no unit suffix.
		outerThread.setAttribute("stroke-width", Double.toString(ptsToInches(1)));
		e.appendChild(outerThread);
	}

	private void exportInnerCircle(double radiusThread, Element e) throws DOMException {
		Element innerCircle = doc.createElement("circle");
		innerCircle.setAttribute("cx", "0");
		innerCircle.setAttribute("cy", "0");
		innerCircle.setAttribute("r", format(Locale.ROOT, "%f", radiusThread / 5));
		innerCircle.setAttribute("fill", format("rgb(%d,%d,%d)", 0, 0, 0));
		e.appendChild(innerCircle);
	}

	/**
	 * The X and Y arms are separate line elements that cross at the group origin.
	 */
	private void exportXInnerCross(double radiusThread, Element e) throws DOMException {
		Element innerCross1 = doc.createElement("line");
		innerCross1.setAttribute("x1", format(Locale.ROOT, "%f", -radiusThread));
		innerCross1.setAttribute("y1", "0");
		innerCross1.setAttribute("x2", format(Locale.ROOT, "%f", radiusThread));
		innerCross1.setAttribute("y2", "0");
		innerCross1.setAttribute("stroke", format("rgb(%d,%d,%d)", 0, 0, 0));
		innerCross1.setAttribute("stroke-width", Double.toString(radiusThread / 5));
		e.appendChild(innerCross1);
	}

	private void exportYInnerCross(double radiusThread, Element e) throws DOMException {
		Element innerCross2 = doc.createElement("line");
		innerCross2.setAttribute("x1", "0");
		innerCross2.setAttribute("y1", format(Locale.ROOT, "%f", -radiusThread));
		innerCross2.setAttribute("x2", "0");
		innerCross2.setAttribute("y2", format(Locale.ROOT, "%f", radiusThread));
		innerCross2.setAttribute("stroke", format("rgb(%d,%d,%d)", 0, 0, 0));
		innerCross2.setAttribute("stroke-width", Double.toString(radiusThread / 5));
		e.appendChild(innerCross2);
	}
}
