package com.melrivel.io.dxf.builders.twod;

import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.Objects;

/**
 * Builder for any Thing2D that has no builder of its own: a plain Thing2D holds no geometry, so it
 * writes nothing itself, and built on its own it writes the things attached to it.
 */
public class DefaultThing2DDxfEntityBuilder extends AbstractDxfEntityBuilder implements IThing2DDxfEntityBuilder {

	@Override
	public boolean canBuild(Thing2D thing) {
		// Accepts every Thing2D.
		return true;
	}

	@Override
	public String buildEntity(Thing2D thing) {
		StringBuilder sb = new StringBuilder();
		// Children use a fresh exporter synced with this builder, so they share its options and
		// layer. Attachments without a child are skipped, and output keeps the attachment order.
		IThing2DDxfExporter exporter = Guicer.make(IThing2DDxfExporter.class);
		exporter.syncWith(this);
		thing.getAttachment2Ds().stream()
				.map(Attachment2D::getChild)
				.filter(Objects::nonNull)
				.forEachOrdered(child -> sb.append(exporter.buildFor(child)));
		return sb.toString();
	}

	/**
	 * Left empty because a plain Thing2D has no geometry of its own.
	 */
	@Override
	public void appendTo(Thing2D thing, StringBuilder entity) {
	}

	/**
	 * The root the thing is exported in: the options' root when set, else the thing's own root
	 * when that is one (a face's flats or a flat pattern), else null.
	 */
	protected IsRootThing2DForDXFExport get2DRootForExport(Thing2D thing) {
		if (dxfOptions.hasRootThing2D()) {
			return dxfOptions.getRootThing2D();
		}
		Thing2D root = thing.getRootThing2D();
		// A root that is not an export root gives null, and callers must handle that case.
		return root instanceof IsRootThing2DForDXFExport ? (IsRootThing2DForDXFExport) root : null;
	}
}
