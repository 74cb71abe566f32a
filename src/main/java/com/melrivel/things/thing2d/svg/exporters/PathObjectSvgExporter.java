package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;

import org.w3c.dom.Node;

/**
 * Exports a path object through its CompositePath exporter, temporarily moving the path's
 * attachment onto the composite path.
 */
public class PathObjectSvgExporter extends DefaultSvgExporter {

	public PathObjectSvgExporter(Thing2D thing) {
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
		return thingRef.getObserver().filter(PathObject.class::isInstance)
				.map(PathObject.class::cast)
				.map(path -> {
					CompositePath cp = path.getCompositePath();
					// The composite path's own delta is read before any moves so the same amount
					// can be undone afterwards.
					Attachment2D cpAttachment = cp.getAttach2D(); // store moves done only for specific path

					// transform compositePath to path
					Attachment2D pathAttachment = path.getAttach2D();
					// Swap and shift must be reversed in the same order after export; skipping the
					// restore leaves the path detached and offset.
					pathAttachment.setChild(cp);
					pathAttachment.moveDelta(cpAttachment.getDLocation()[0], cpAttachment.getDLocation()[1]);

					ISvgExporter exporter = cp.getSvgExporter();
					// syncWith passes this exporter's shared export state to the child exporter
					// before it writes into the same node.
					exporter.syncWith(this);
					exporter.exportSubLevels(node);

					// transform path to compositePath
					pathAttachment.setChild(path);
					pathAttachment.moveDelta(-cpAttachment.getDLocation()[0], -cpAttachment.getDLocation()[1]);
					// Returns this exporter's alignType; the composite exporter's return value is
					// ignored.
					return alignType;
				}).orElse(alignType);
	}
}
